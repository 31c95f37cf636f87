package com.dorrafen.psa.activity.tc.event;

/**
 * Payload carrier posted on the EventBus by the attendance requests; type says which request (or
 * which step of clocking in) produced it and total is the server row count.
 */
public class ClockEvent {

    private Object data;
    private String type;
    private int total;

    /**
     * data is cast by the receiver according to type. Location start events carry null data and
     * total 0.
     */
    public ClockEvent(Object data, String type, int total) {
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

    /**
     * Row count from the server, 0 where the event carries none.
     */
    public int getTotal() {
        return total;
    }
}
