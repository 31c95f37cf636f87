/*
 * Holds one row of a biddocapps list in twelve fields: request id, selection flag, notes, read
 * flag, tid, requester name and id, request date, reviewer, project, amount and manager. Every
 * field except selected is a string that starts null. Each setter stores its argument unchanged.
 */
package com.dorrafen.psa.activity.biddocapps.model;

import java.io.Serializable;

/**
 * It implements Serializable without a declared serialVersionUID, so the computed ID changes
 * whenever its fields do.
 */
public class BiddocappsModel implements Serializable {

    private String reqid;
    /**
     * This is a primitive boolean, so it defaults to false and a row can never report a null
     * selection.
     */
    private boolean selected;
    private String notes;
    private String readflag;
    private String tid;
    private String empname;
    private String reqdate;
    private String reviewedby;
    private String empid;
    private String projdesc;
    /**
     * The amount is text, so any sum or comparison must parse it first; nothing here checks that
     * it holds a number.
     */
    private String amount;
    private String manager;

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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }
}
