/*
 * Holds one row of a document list as plain values: twelve fields, each with a getter and setter
 * that store and return the value unchanged, with no checks. Every field except selected is a
 * String, so dates, periods and flags stay exactly as given and must be parsed by the caller
 * before any comparison or sorting. Implementing Serializable lets a whole row be written out and
 * read back with Java serialization.
 */
package com.dorrafen.psa.activity.pmrecon.model;

import java.io.Serializable;

public class PmreconApproveListModel implements Serializable {

    private String docid;
    /**
     * This is the only field that is not a String. A new instance starts with false, and only
     * setSelected changes it.
     */
    private boolean selected;
    private String tid;
    /**
     * This is kept as text rather than a boolean, so whatever value is supplied is stored as is.
     * Callers must compare it as a String, with the literal first in equals to avoid a
     * NullPointerException when it was never set.
     */
    private String readflag;
    private String reqdate;
    private String period;
    private String contract;
    private String project;
    private String reviewedby;
    private String empid;
    private String empname;
    private String typevalue;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    /**
     * The getter uses the is prefix for a boolean, so bean-based tools see this property as
     * selected.
     */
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

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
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

    public String getTypevalue() {
        return typevalue;
    }

    public void setTypevalue(String typevalue) {
        this.typevalue = typevalue;
    }
}
