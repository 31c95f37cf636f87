/*
 * Holds one row of a request list as strings plus a boolean selection flag; setters store values
 * unchanged and getters return them, with no parsing or checks.
 */
package com.dorrafen.psa.activity.customersapps.model;

public class CustomerappsModel {

    /**
     * A string, not a boolean, and the class checks no value.
     */
    private String readflag;
    /**
     * False until setSelected is called, and it is independent of every string field.
     */
    private boolean selected;
    private String tid;
    private String empname;
    private String reqid;
    private String customerdesc;
    private String notes;
    private String reviewedby;
    /**
     * The date is kept as text, and no format is checked.
     */
    private String reqdate;
    private String empid;

    public String getTid() {
        return tid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getReqid() {
        return reqid;
    }

    public String getReadflag() {
        return readflag;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getNotes() {
        return notes;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getEmpid() {
        return empid;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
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

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
