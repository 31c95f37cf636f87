package com.dorrafen.psa.activity.purchaseapproval.event;

/**
 * EventBus message PurchaseAppsLoader posts with a result: its data, action and total row count.
 */
public class PurchaseAppsEvent {

    /**
     * Data is untyped, so a receiver checks the action before casting it to the type it expects.
     */
    private Object data;
    private String action;
    private int total;

    /**
     * All three fields are set only here. With no setters, a posted event stays as it was built.
     */
    public PurchaseAppsEvent(Object data, String action, int total) {
        this.data = data;
        this.action = action;
        this.total = total;
    }

    public Object getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
