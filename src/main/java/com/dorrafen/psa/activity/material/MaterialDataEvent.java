/*
 * Event object whose data, type and total are set once in the constructor; only getters follow.
 * Receivers compare getType with the constants below and cast getData themselves.
 */
package com.dorrafen.psa.activity.material;

/**
 * EventBus message MaterialUseNetwork posts with a result: its data, action tag and total row count.
 */
public class MaterialDataEvent {

    public static final String LIST_LOADED = "MATERIAL_LIST_LOADED";
    public static final String ACTION_SUCCESS = "MATERIAL_ACTION_SUCCESS";
    public static final String SELECT_APPROVER = "MATERIAL_SELECT_APPROVER";
    public static final String ACTION_STATUS = "MATERIAL_ACTION_STATUS";
    public static final String BUDGET_CHECK = "MATERIAL_BUDGET_CHECK";
    /**
     * An int request code, kept apart from the string type tags above.
     */
    public static final int REQUEST_SELECT_APPROVER = 6;

    /**
     * Untyped payload; its actual class depends on the type tag.
     */
    private Object data;
    private String type;
    private int total;

    public MaterialDataEvent(Object data, String type, int total) {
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
