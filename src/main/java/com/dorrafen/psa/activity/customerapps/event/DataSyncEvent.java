package com.dorrafen.psa.activity.customerapps.event;

/**
 * EventBus message CustomerAppsRequest posts with a loaded page: rows, action tag and total row count.
 */
public class DataSyncEvent {

    private Object data;
    private String type;
    private int total;

    /**
     * The only place values are set. With no setters, an event cannot change after it is posted.
     */
    public DataSyncEvent(Object data, String type, int total) {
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
