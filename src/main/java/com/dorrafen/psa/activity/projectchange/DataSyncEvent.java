package com.dorrafen.psa.activity.projectchange;

/**
 * EventBus payload: data of one request, the code that tells which request it answers, and
 * the total count the server reported.
 */
public class DataSyncEvent {
    private Object data;
    private int type;
    private int total;

    /**
     * This form leaves total at 0, so receivers cannot tell it apart from a server-reported total
     * of zero.
     */
    public DataSyncEvent(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public DataSyncEvent(Object data, int type, int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
