package com.dorrafen.psa.home.event;

/**
 * Posted on the EventBus when a batch news operation (delete all, recover all) has finished.
 */
public class NewsEvent {

    private Object data;
    private String action;
    private int code;

    /**
     * Subscribers tell the batch apart by action, one of the NewsConstants EVENT_ values.
     */
    public NewsEvent(Object data, String action, int code) {
        this.data = data;
        this.action = action;
        this.code = code;
    }

    public String getAction() {
        return action;
    }
}
