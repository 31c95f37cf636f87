/*
 * Carries a generic payload together with a string type tag and an integer total, so that one
 * event class can serve several different consumers. The three static strings are the tag values
 * defined here, and a receiver reads getType to decide how it should treat getData.
 */
package com.dorrafen.psa.activity.empquit.event;

public class EmpQuitEvent<T> {

    public static String TYPE_MAIN_APPROVELIST = "EMPQUIT_MAIN_APPROVELIST";
    public static String TYPE_DETAIL_SUCCESS = "EMPQUIT_DETAIL_SUCCESS";
    public static String TYPE_DETAIL_APPROVELIST = "EMPQUIT_DETAIL_APPROVELIST";

    private T data;
    private String type;
    private int total;

    public EmpQuitEvent(T data, String type, int total) {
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
