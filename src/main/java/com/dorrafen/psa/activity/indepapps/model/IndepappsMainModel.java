/*
 * Holds one list row as seven text fields, with getters and setters and no other logic; it is
 * Serializable, so a row can be serialized as one object.
 */
package com.dorrafen.psa.activity.indepapps.model;

import java.io.Serializable;

public class IndepappsMainModel implements Serializable {

    /**
     * The class accepts null or duplicate reqid values; any uniqueness across rows has to be kept
     * by whoever builds the list.
     */
    private String reqid;
    private String empname;
    /**
     * readflag and reviewedby are plain strings that this class does not interpret.
     */
    private String readflag;
    private String projdesc;
    private String reqdate;
    private String reviewedby;
    private String empid;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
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
}
