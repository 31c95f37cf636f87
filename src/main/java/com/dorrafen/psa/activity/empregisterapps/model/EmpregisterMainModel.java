/*
 * Holds one row of a list as strings plus a selection flag and is Serializable; setters and
 * getters store and return values unchanged.
 */
package com.dorrafen.psa.activity.empregisterapps.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding a field breaks reading copies serialized earlier.
 */
public class EmpregisterMainModel implements Serializable {

    private String reqid;
    /**
     * Not transient, so serialization keeps it; false until setSelected is called.
     */
    private boolean selected;
    private String tid;
    /**
     * A string, not a boolean, and the class checks no value.
     */
    private String readflag;
    private String name;
    private String hireddate;
    private String empid;
    private String reviewedby;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHireddate() {
        return hireddate;
    }

    public void setHireddate(String hireddate) {
        this.hireddate = hireddate;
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
