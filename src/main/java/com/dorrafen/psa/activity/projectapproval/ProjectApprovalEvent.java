package com.dorrafen.psa.activity.projectapproval;

/**
 * EventBus payload: the code of the request it answers, its data, and an extra key the
 * poster attaches (e.g. the pending key list).
 */
public class ProjectApprovalEvent {
    /**
     * Set once by the constructor and never changed. The constructor accepts null for data and
     * extra.
     */
    private int code;
    private Object data;
    private String extra;

    public ProjectApprovalEvent(int code, Object data, String extra) {
        this.code = code;
        this.data = data;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }
}
