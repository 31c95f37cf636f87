/*
 * Serializable bean of five String fields, among them an action, an overtime figure, a pay amount
 * and a date, each with a plain getter and setter. Numbers and dates stay as text and are never
 * checked or converted here.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_overtime_cancelBean implements Serializable {

    private String action;
    /**
     * Text, not a number, so arithmetic needs parsing first.
     */
    private String overtime;
    private String payamt;
    private String date;
    private String notes;

    public Employee_overtime_cancelBean() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
