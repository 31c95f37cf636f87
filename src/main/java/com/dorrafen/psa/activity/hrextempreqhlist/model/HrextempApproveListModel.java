/*
 * Holds one row of an approval list as plain Serializable state: ten fields, nine of them text and
 * one boolean, each read and written through a matching getter and setter with no checks or
 * conversions.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives the class version from its shape;
 * adding, removing or renaming a field makes instances serialized earlier unreadable.
 */
public class HrextempApproveListModel implements Serializable {

    private String tid;
    private String docid;
    /**
     * Defaults to false and is the only non-text field; the class never changes it on its own, so
     * it keeps whatever the last setSelected call stored.
     */
    private boolean selected;
    private String readflag;
    private String reqtypedesc;
    private String desc;
    private String reqdate;
    private String reviewedby;
    private String empid;
    private String empname;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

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

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getReqtypedesc() {
        return reqtypedesc;
    }

    public void setReqtypedesc(String reqtypedesc) {
        this.reqtypedesc = reqtypedesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

}
