/*
 * Holds one list row's fields as strings, set and read through plain accessors. The adapter in
 * this package reads compname, notes, reqdate, reviewedby, readflag and empid to fill each row.
 */
package com.dorrafen.psa.activity.vender;

import java.io.Serializable;

/**
 * One row of the vendor-request approval list (/app/tdl/vendorapps).
 */
public class ModelVenderMain implements Serializable {

    private String tid;
    private String reqid;
    /**
     * The adapter passes empid, not empname, to fill the avatar and both name views.
     */
    private String empid;
    private String empname;
    private String reqdate;
    private String compname;
    private String notes;
    /**
     * The adapter compares readflag with "0" to show the unread marker. Any other value, null
     * included, hides the marker.
     */
    private String readflag;
    /**
     * reviewedby may be null, in which case the adapter shows an empty string after its label.
     */
    private String reviewedby;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }
}
