package com.dorrafen.psa.activity.crm.chance.event;

/**
 * EventBus message of the sales-chance list: a page of rows with its total row count
 * (LIST_EVENT), or the summary with the total amount and the average margin (SUMMARY_EVENT).
 */
public class SalesChanceEvent {

    /**
     * data has no fixed type, so read type before casting it.
     */
    private Object data;
    private String type;
    private int total;

    public SalesChanceEvent(Object data, String type, int total) {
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
