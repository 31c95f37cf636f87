/*
 * Carries one list row as mutable state: nine String fields and one boolean, selected, each with a
 * plain getter and setter and no checks. The Strings start null, and selected starts false. Both
 * getSelected and isSelected return the same field, so code that looks for either accessor name
 * sees one shared value.
 */
package com.dorrafen.psa.model.contractfinishapps;

import java.io.Serializable;

public class ContractFinishMainModel implements Serializable {

    private String reqid;
    /**
     * Starts false after construction and, unlike the String fields, can never be null.
     */
    private boolean selected;
    private String readflag;
    private String empname;
    private String tid;
    private String contractdesc;
    private String notes;
    private String reqdate;
    private String reviewedby;
    private String empid;

    public ContractFinishMainModel() {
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

    public String getContractdesc() {
        return contractdesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    /**
     * Returns the same field as getSelected. Both accessor conventions therefore resolve to one
     * value, and if either method were changed to read anything else, the two would disagree.
     */
    public boolean isSelected() {
        return selected;
    }
}
