package com.dorrafen.psa.activity.conaccounting.event;

/**
 * Payload carrier posted on the EventBus; type says which request produced it and total is the
 * server row count.
 */
public class ConAccountingEvent<T> {

    private T list;
    private String type;
    private int total;

    /**
     * All three fields are set only here and there are no setters, so a posted event keeps the
     * references it was built with.
     */
    public ConAccountingEvent(T list, String type, int total) {
        this.list = list;
        this.type = type;
        this.total = total;
    }

    public T getList() {
        return list;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
