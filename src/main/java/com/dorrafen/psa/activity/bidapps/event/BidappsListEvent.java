/*
 * Carries one list result as an untyped payload, a type string and an int total. All three are
 * fixed at construction, since the class has no setters.
 */
package com.dorrafen.psa.activity.bidapps.event;

public class BidappsListEvent {
    private Object data;
    private String type;
    private int total;

    public BidappsListEvent(Object data, String type, int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public Object getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
