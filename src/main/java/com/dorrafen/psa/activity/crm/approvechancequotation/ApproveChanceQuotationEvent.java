package com.dorrafen.psa.activity.crm.approvechancequotation;

/**
 * EventBus message ApproveChanceQuotationController posts: a result code (1429 detail loaded,
 * 1617 / 1625 approval done) and the loaded detail, if any.
 */
public class ApproveChanceQuotationEvent {

    /**
     * Untyped, so a receiver must check code before casting it.
     */
    private Object data;
    private int code;

    public ApproveChanceQuotationEvent(Object data, int code) {
        this.data = data;
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
