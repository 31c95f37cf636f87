/*
 * A generic holder that ties one value to a label, an int type and int flags, all set at
 * construction and read through getters.
 */
package com.dorrafen.psa.activity.holder;

public class TaggedValue<T> {
    private T value;

    private int flags;

    private String label;

    private int type;

    public TaggedValue(T value, String label, int type, int flags) {
        this.value = value;
        this.label = label;
        this.type = type;
        this.flags = flags;
    }

    /**
     * Without a flags argument, flags keeps its default of 0.
     */
    public TaggedValue(T value, String label, int type) {
        this.value = value;
        this.label = label;
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    public int getFlags() {
        return flags;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
