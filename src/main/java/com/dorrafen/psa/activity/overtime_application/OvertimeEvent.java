package com.dorrafen.psa.activity.overtime_application;

/**
 * Payload carrier posted on the EventBus by OvertimeApplicationRequester; type says which request
 * produced it and total is the server row count.
 */
public class OvertimeEvent {

    /**
     * Receivers pick their event by comparing getType() with these strings.
     */
    public static String TYPE_LIST = "OT_MAIN_LIST";
    public static String TYPE_RESET = "OT_MAIN_RESET";
    public static String TYPE_APPROVERS = "OT_MAIN_APPROVERS";
    public static String TYPE_STATUS = "OT_MAIN_STATUS";

    /**
     * 0x4f01 is 20225, which fits in the 16 bits FragmentActivity allows for a request code.
     */
    public static final int REQUEST_APPROVER = 0x4f01;

    private Object data;
    private String type;
    private int total;

    public OvertimeEvent(Object data, String type, int total) {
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
