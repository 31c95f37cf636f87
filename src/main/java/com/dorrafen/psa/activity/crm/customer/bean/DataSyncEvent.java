package com.dorrafen.psa.activity.crm.customer.bean;

/**
 * EventBus message DataHelper posts with a loaded list: rows, result tag and total row count.
 */
public class DataSyncEvent {

    private Object data;
    private String type;
    private int total;

    /**
     * data is typed Object, so receivers tell lists apart by type and cast data accordingly. total
     * is kept as given.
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
