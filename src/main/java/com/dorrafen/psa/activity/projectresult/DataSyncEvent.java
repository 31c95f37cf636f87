package com.dorrafen.psa.activity.projectresult;

/**
 * EventBus payload: data of one request, the key of the request it answers, and the total
 * count the server reported.
 */
public class DataSyncEvent {
    /**
     * Data is untyped, so a receiver has to match the key before casting it to the type it
     * expects.
     */
    private Object data;
    private String key;
    private int total;

    /**
     * Every field is set only here. With no setters, a posted event cannot be changed by one
     * receiver under another.
     */
    public DataSyncEvent(Object data, String key, int total) {
        this.data = data;
        this.key = key;
        this.total = total;
    }

    public Object getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public int getTotal() {
        return total;
    }
}
