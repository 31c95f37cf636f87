/*
 * Serializable bean for one approval row: ten String fields and a boolean selected, each with a
 * plain getter and setter. No field is validated or parsed, and the strings stay null until set.
 */
package com.dorrafen.psa.activity.pmproject.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, adding, removing or retyping a field changes the derived one,
 * and older serialized copies then fail with InvalidClassException.
 */
public class PmprojectApproveListModel implements Serializable {

    private String docid;
    /**
     * Defaults to false, unlike the String fields, which default to null. setting it touches no
     * other row or field.
     */
    private boolean selected;
    private String tid;
    /**
     * Kept as text with no date parsing; sorting rows by it as strings matches date order only for
     * zero-padded, year-first values.
     */
    private String reqdate;
    private String manager;
    private String customer;
    private String project;
    private String reviewedby;
    private String empid;
    private String empname;
    private String readflag;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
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

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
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

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }
}
