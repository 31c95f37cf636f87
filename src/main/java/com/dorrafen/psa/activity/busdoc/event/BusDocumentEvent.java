package com.dorrafen.psa.activity.busdoc.event;

/**
 * EventBus message of the business document screens: its data, result type and total row count.
 */
public class BusDocumentEvent {

    private Object data;
    private String type;
    private int total;

    /**
     * Fields are set only here and have no setters, so an event does not change after posting.
     * Data is untyped and must be cast by the receiver according to type.
     */
    public BusDocumentEvent(Object data, String type, int total) {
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
