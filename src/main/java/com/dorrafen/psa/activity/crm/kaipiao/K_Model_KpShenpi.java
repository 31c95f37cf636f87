/*
 * Holds one row of an invoice approval list. Request id, employee name, company, date, invoice
 * cash and notes come in through the constructor, while tid, read flag, employee id, reviewer and
 * the two row flags are set afterwards through setters. It also exposes a public
 * SlideView_LinearLayout field that any code can read and set directly.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;

public class K_Model_KpShenpi {

    /**
     * Public, so any code can swap it. While it holds a view, that view stays reachable as long as
     * this model is.
     */
    public SlideView_LinearLayout slideView_linearLayout;

    private String tid;
    private String readflag;
    private String empid;
    private String reviewedby;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;
    private boolean longclick;
    private String empname;
    private String reqid;
    private String date;
    private String compname;
    /**
     * Cash is stored as received text, so any sorting or summing must parse it first.
     */
    private String invoicecash;
    private String notes;

    /**
     * Fields not passed here start as null, and the two booleans start as false.
     */
    public K_Model_KpShenpi(String reqid, String empname, String compname, String date, String invoicecash, String notes) {
        this.reqid = reqid;
        this.empname = empname;
        this.compname = compname;
        this.date = date;
        this.invoicecash = invoicecash;
        this.notes = notes;
    }

    public String getTid() {
        return tid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getReqid() {
        return reqid;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getEmpid() {
        return empid;
    }

    public String getReadflag() {
        return readflag;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public String getDate() {
        return date;
    }

    public String getCompname() {
        return compname;
    }

    public String getInvoicecash() {
        return invoicecash;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLongClick(boolean longclick) {
        this.longclick = longclick;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public void setInvoicecash(String invoicecash) {
        this.invoicecash = invoicecash;
    }
}
