package com.dorrafen.psa.activity.renewal.event;

/**
 * EventBus message RenewalDataFetcher posts with a result: its data, action tag and total row count.
 */
public class DataSynEvent {

    private Object data;
    private String type;
    private int total;

    /**
     * There are no setters, so all three values are fixed here. The data is untyped, and receivers
     * cast it according to the type.
     */
    public DataSynEvent(Object data, String type, int total) {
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
