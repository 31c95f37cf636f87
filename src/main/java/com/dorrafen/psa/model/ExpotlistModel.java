/*
 * Serializable bean of seven String fields for one entry: start and end times, hours, a detail
 * count, a description, notes and a document id, each with a plain getter and setter.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpotlistModel implements Serializable {

    private String starttime;
    private String endtime;
    private String notes;
    /**
     * A count held as text; parse it before use and handle null.
     */
    private String detailcount;
    private String desc;
    /**
     * Stored as set, not computed from starttime and endtime, so the three can disagree unless
     * callers keep them in step.
     */
    private String hours;
    private String docid;

    public ExpotlistModel() {
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDetailcount() {
        return detailcount;
    }

    public void setDetailcount(String detailcount) {
        this.detailcount = detailcount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
