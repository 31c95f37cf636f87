package com.dorrafen.psa.activity.claimrequest.event;

/**
 * Payload carrier posted on the EventBus by the lookup-list loader; kept apart from DataSyncEvent
 * so lookup screens and document screens do not receive each other's results.
 */
public class DataSyncEventSecond<T> {

    /**
     * Public and static but not final, so it can be reassigned anywhere and every reader sees the
     * new value.
     */
    public static String lookupListSuccess = "LOOKUP_LIST_SUCCESS";

    private T data;
    private String type;
    private int total;

    /**
     * T is erased at runtime. A receiver expecting another payload type fails with
     * ClassCastException only when it uses data, not when the event arrives.
     */
    public DataSyncEventSecond(T data, String type, int total) {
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
