/*
 * Event holding a payload of generic type, a type tag and a total count; only the constructor sets
 * them, and the getters read them.
 */
package com.dorrafen.psa.activity.train.event;

public class TrainListEvent<requester> {
    public static String approveListKey = "GRA_MAIN_APPROVELIST";
    private String type;
    private requester data;
    private int total;

    public TrainListEvent(requester rData, String type, int total) {
        this.data = rData;
        this.type = type;
        this.total = total;
    }

    public requester getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
