/*
 * Serializable row with reqid, tid, empid, empname, date, notes, projectdesc, reviewedby and
 * readflag as strings, plus a selected flag. Values are stored and returned as given, without
 * parsing or checks, and the implicit constructor leaves the strings null.
 */
package com.dorrafen.psa.activity.mark.model;

import java.io.Serializable;

public class MarkModel implements Serializable {

    private String reqid;
    /**
     * selected starts false, and only setSelected changes it.
     */
    private boolean selected;
    /**
     * readflag is a string, so callers compare it as text.
     */
    private String readflag;
    private String notes;
    /**
     * The date is a string whose format is not checked.
     */
    private String date;
    private String projectdesc;
    private String reviewedby;
    private String empid;
    private String empname;
    private String tid;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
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

    public String getProjectdesc() {
        return projectdesc;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
