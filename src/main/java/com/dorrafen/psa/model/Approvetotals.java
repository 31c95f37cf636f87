/*
 * Wraps a single total as a String with a getter and setter; it starts null.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Approvetotals implements Serializable {

    private String total;

    public Approvetotals() {
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
