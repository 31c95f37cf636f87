/*
 * Bundles a list payload typed as Object, an action string and an int total, all set once in the
 * constructor. Receivers must cast the list before using it.
 */
package com.dorrafen.psa.activity.bidreview.event;

public class BidreviewAppsEvent {
    private Object list;
    private String action;
    private int total;

    public BidreviewAppsEvent(Object list, String action, int total) {
        this.list = list;
        this.action = action;
        this.total = total;
    }

    public Object getList() {
        return list;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
