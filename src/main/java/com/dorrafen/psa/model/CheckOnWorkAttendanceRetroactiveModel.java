/*
 * Holds one attendance record entered after the fact as seven Strings, filled through setters and
 * returned unchanged; date, time and isnextday stay separate, and combining them is left to
 * callers.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class CheckOnWorkAttendanceRetroactiveModel implements Serializable {

    private String reqid;
    private String time;
    private String status;
    private String notes;
    private String date;
    /**
     * Text flag stored beside date and time; nothing here converts it or applies it to the date.
     */
    private String isnextday;
    private String projdesc;

    public CheckOnWorkAttendanceRetroactiveModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }
}
