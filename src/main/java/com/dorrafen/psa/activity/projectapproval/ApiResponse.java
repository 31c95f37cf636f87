/*
 * The action string is one of the constants below, so a subscriber compares it and then knows how
 * to cast data. The fields are set once in the constructor and have no setters, so the contents of
 * an instance do not change after it is posted.
 */
package com.dorrafen.psa.activity.projectapproval;

/**
 * EventBus payload of ProjApprovalApi and the project-initiation screens: the parsed data, the
 * action that tells subscribers which request it answers, and the total count the server
 * reported.
 */
public class ApiResponse {
    /**
     * Each constant's value equals its own name. The action can therefore be compared with equals
     * against these fields and still reads clearly in logs.
     */
    public static final String MAIN_LIST = "MAIN_LIST";
    public static final String DETAIL_LIST = "DETAIL_LIST";
    public static final String DETAIL_CODE1 = "DETAIL_CODE1";
    public static final String APPROVAL_LIST = "APPROVAL_LIST";
    public static final String CUSTOMER_LIST = "CUSTOMER_LIST";
    public static final String CONTRACT_START_LIST = "CONTRACT_START_LIST";
    public static final String ACTION0_SUCCESS = "ACTION0_SUCCESS";
    public static final String ACTION1_SUCCESS = "ACTION1_SUCCESS";
    public static final String ACTION2_SUCCESS = "ACTION2_SUCCESS";
    public static final String ACTION0_APPROVE_INFO = "ACTION0_APPROVE_INFO";
    public static final String ACTION1_APPROVE_INFO = "ACTION1_APPROVE_INFO";
    public static final String ACTION2_APPROVE_INFO = "ACTION2_APPROVE_INFO";
    public static final String ACTION0_DOC_STATUS = "ACTION0_DOC_STATUS";
    public static final String ACTION1_DOC_STATUS = "ACTION1_DOC_STATUS";
    public static final String ACTION2_DOC_STATUS = "ACTION2_DOC_STATUS";

    /**
     * Typed as Object, so the receiver casts it according to action. A cast that does not match
     * the actual type throws ClassCastException.
     */
    private Object data;
    private String action;
    /**
     * Holds whatever count the poster passed in. Nothing here ties it to the size of data.
     */
    private int total;

    public ApiResponse(Object data, String action, int total) {
        this.data = data;
        this.action = action;
        this.total = total;
    }

    public Object getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
