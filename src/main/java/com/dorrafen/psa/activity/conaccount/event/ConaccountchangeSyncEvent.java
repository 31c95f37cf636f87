package com.dorrafen.psa.activity.conaccount.event;

/**
 * Payload carrier posted on the EventBus; action says which request produced it and total is the
 * server row count.
 */
public class ConaccountchangeSyncEvent<T> {

    private T data;
    private String action;
    private int total;

    /**
     * All three fields are set only here and there are no setters, so a posted event keeps the
     * references it was built with.
     */
    public ConaccountchangeSyncEvent(T data, String action, int total) {
        this.data = data;
        this.action = action;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
