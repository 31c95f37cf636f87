/*
 * Carries one list row: seven String fields and a boolean selected flag, each with a plain getter
 * and setter and no checks. The Strings start null and stay unparsed; quitdate, for example, is
 * whatever text the setter received.
 */
package com.dorrafen.psa.model.empquitapps;

import java.io.Serializable;

public class EmpquitappsMainModel implements Serializable {

    private String reqid;
    /**
     * Starts false and is never null. Both getSelected and isSelected read this same field.
     */
    private boolean selected;
    private String readflag;
    private String quitdate;
    private String name;
    private String empid;
    private String reviewedby;
    private String tid;

    public EmpquitappsMainModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public boolean getSelected() {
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

    public String getQuitdate() {
        return quitdate;
    }

    public void setQuitdate(String quitdate) {
        this.quitdate = quitdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Duplicates getSelected so that either accessor naming style finds the flag. Both methods
     * must keep returning the same field.
     */
    public boolean isSelected() {
        return selected;
    }
}
