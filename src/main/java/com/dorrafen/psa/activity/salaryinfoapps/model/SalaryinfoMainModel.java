/*
 * Holds one salary information request for a list, with requester, request id, description and
 * date as Strings plus a boolean selection flag, all exposed through plain getters and setters and
 * Serializable with a fixed serialVersionUID.
 */
package com.dorrafen.psa.activity.salaryinfoapps.model;

import java.io.Serializable;

public class SalaryinfoMainModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only non-String field; it is false for a new instance until setSelected(true).
     */
    private boolean selected;
    private String readflag;
    private String empname;
    private String tid;
    /**
     * Kept separately from tid; this class never derives one from the other.
     */
    private String reqid;
    private String desc;
    private String reqdate;
    private String empid;
    private String reviewedby;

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

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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
