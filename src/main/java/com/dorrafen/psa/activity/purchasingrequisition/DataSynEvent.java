package com.dorrafen.psa.activity.purchasingrequisition;

/**
 * EventBus message of the purchasing requisition screens: its data, the key that tells what it
 * answers, and the total row count of a list.
 */
public class DataSynEvent {

    private Object data;
    private String key;
    private int total;

    /**
     * This form leaves total at 0. A list answer built with it would make the list screen stop
     * offering further pages, because its paging compares rows held against total.
     */
    public DataSynEvent(Object data, String key) {
        this.data = data;
        this.key = key;
    }

    public DataSynEvent(Object data, String key, int total) {
        this.data = data;
        this.key = key;
        this.total = total;
    }

    public Object getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public int getTotal() {
        return total;
    }
}
