/*
 * Holds the same nine values as ConaccountingappsModel (tid, empname, reqid, reqdate, notes,
 * readflag, empid, reviewedby and a selected flag) through plain getters and setters with no
 * checks. Unlike that class it does not implement Serializable, so an instance cannot be written
 * with Java serialization or passed where a Serializable is required.
 */
package com.dorrafen.psa.activity.conchangeapps.model;

public class ConchangeappsMainModel {

    /**
     * False on every new instance until setSelected changes it; nothing in this class ties it to
     * readflag.
     */
    private boolean selected;
    private String tid;
    private String empname;
    private String reqid;
    private String reqdate;
    private String notes;
    private String readflag;
    private String empid;
    private String reviewedby;

    public String getTid() {
        return tid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getReqid() {
        return reqid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getNotes() {
        return notes;
    }

    public String getReadflag() {
        return readflag;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getEmpid() {
        return empid;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }
}
