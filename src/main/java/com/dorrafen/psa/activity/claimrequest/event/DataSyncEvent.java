package com.dorrafen.psa.activity.claimrequest.event;

/**
 * Payload carrier posted on the EventBus by the request-list loaders; type says which request
 * produced it and total is the server row count.
 */
public class DataSyncEvent<T> {

    private T data;
    private String type;
    private int total;

    /**
     * Set once with no setters. Receivers of this class get every type, so they must check type
     * before casting data.
     */
    public DataSyncEvent(T data, String type, int total) {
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
