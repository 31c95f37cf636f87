/*
 * Holds one dated entry of seven text values, each stored and returned exactly as given.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class IsenableperiodModel implements Serializable {

    private String date;
    /**
     * clockin, clockout and hours are separate strings; nothing here derives hours from the two
     * times or checks that clockout comes after clockin.
     */
    private String clockin;
    private String clockout;
    private String notes;
    private String hours;
    private String exptype;
    /**
     * amount is text, not a number, so any parsing or summing happens outside this class and no
     * rounding occurs here.
     */
    private String amount;

    public IsenableperiodModel() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClockin() {
        return clockin;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getExptype() {
        return exptype;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
