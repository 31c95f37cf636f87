/*
 * Holds one overtime data line as four strings: request id, description, date and hours. Each has
 * its own getter and setter.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class OverTimeDatasModel implements Serializable {

    private String reqid;
    private String desc;
    private String date;
    /**
     * Hours are text, so totals need parsing first, and a null stays null.
     */
    private String hours;

    public OverTimeDatasModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
}
