/*
 * Bundles an untyped payload, a type string and a total into a value that is fixed at
 * construction.
 */
package com.dorrafen.psa.activity.biddocapps.event;

public class BiddocListEvent {
    /**
     * The constructor does not require type to equal this constant; it is a shared name to compare
     * against.
     */
    public static final String LIST_LOADED = "BIDDOC_LIST_LOADED";

    private Object data;
    private String type;
    private int total;

    public BiddocListEvent(Object data, String type, int total) {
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
