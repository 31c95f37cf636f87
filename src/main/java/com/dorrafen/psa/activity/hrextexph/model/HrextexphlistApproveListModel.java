/*
 * Holds one row of an approval list, nine text fields and a selected flag, as Serializable state
 * reached through getters and setters that apply no checks.
 */
package com.dorrafen.psa.activity.hrextexph.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the version Java serialization uses is computed from the
 * class shape; changing the fields breaks reading instances written before the change.
 */
public class HrextexphlistApproveListModel implements Serializable {

    private String tid;
    private String docid;
    /**
     * Defaults to false; the class never changes it on its own, so its value is whatever
     * setSelected last stored.
     */
    private boolean selected;
    /**
     * readflag is text, not a boolean; any meaning given to its value lives in the caller.
     */
    private String readflag;
    private String entitydesc;
    private String desc;
    private String reviewedby;
    private String reqdate;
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

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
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
