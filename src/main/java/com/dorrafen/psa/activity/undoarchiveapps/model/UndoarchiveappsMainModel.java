/*
 * Holds one row of a request list as plain accessors: identifiers, submitter, date, name and notes
 * as strings, plus a selection flag.
 */
package com.dorrafen.psa.activity.undoarchiveapps.model;

import java.io.Serializable;

public class UndoarchiveappsMainModel implements Serializable {

    private String reqid;
    /**
     * selected is a primitive, so it starts false and never reads as null. It travels with the row
     * when serialized.
     */
    private boolean selected;
    private String tid;
    /**
     * readflag is a string code: compare it with equals and expect null until it is set.
     */
    private String readflag;
    private String empname;
    private String reqdate;
    private String archivename;
    private String notes;
    /**
     * empid is stored beside empname with nothing tying them together, so changing one leaves the
     * other as it was.
     */
    private String empid;
    /**
     * reviewedby is free text and may stay null, so code that joins it into a label has to handle
     * that.
     */
    private String reviewedby;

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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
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

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

}
