package com.dorrafen.psa.activity.crm.kaipiao.event;

/**
 * EventBus message a loader posts when a request ends: its result data, the tag of the request and the row count.
 */
public class ApproveEventMessage {

    private Object data;
    private String type;
    /**
     * Passed in separately, so it need not match the size of data.
     */
    private int total;

    /**
     * There are no setters, so the references a subscriber receives can't be changed.
     */
    public ApproveEventMessage(Object data, String type, int total) {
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
