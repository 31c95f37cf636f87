package com.dorrafen.psa.widget.customer;

import java.io.Serializable;

/**
 * One slice of a PieView: its value, label and colour.
 */
public class CustomerWidgetModel implements Serializable {

    /**
     * PieView reads only value and color; it counts a negative value as 0.
     */
    private int value;
    private String label;
    private int color;

    public CustomerWidgetModel(int value, String label, int color) {
        this.value = value;
        this.label = label;
        this.color = color;
    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
