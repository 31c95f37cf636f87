/*
 * Serializable row of a personnel transfer approval list. Holds reqid, tid, type, empid, empname,
 * reqdate, notes, reviewedby, readflag and showtransfer as strings, plus a selected flag. Getters
 * and setters store and return values exactly as given; no field is parsed, trimmed or checked, so
 * null and empty values pass through unchanged.
 */
package com.dorrafen.psa.activity.leave.model;

import java.io.Serializable;

/**
 * One personnel transfer request of the approval list.
 */
public class HremptransfMainModel implements Serializable {

    private String reqid;
    private String tid;
    private String type;
    private String empid;
    private String empname;
    /**
     * The date stays a string; its format is not checked here.
     */
    private String reqdate;
    private String notes;
    private String reviewedby;
    /**
     * readflag is a string, so callers compare it as text, not as a boolean.
     */
    private String readflag;
    private String showtransfer;
    /**
     * selected is the only non-string field; it starts false, and setSelected changes only this
     * row.
     */
    private boolean selected;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
