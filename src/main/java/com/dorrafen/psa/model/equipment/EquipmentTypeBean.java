/*
 * Holds a single String, date, with a plain getter and setter. It starts null and is stored
 * without parsing.
 */
package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

public class EquipmentTypeBean implements Serializable {

    private String date;

    public EquipmentTypeBean() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
