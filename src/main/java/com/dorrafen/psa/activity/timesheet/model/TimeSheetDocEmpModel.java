/*
 * Carries one employee's pending timesheet for the approval list: ids for the document and display
 * fields for the row. The selected flag is set by ApproveDocAdapter's check box and read back when
 * the row is rebound. No equals or hashCode is declared, so list contains and remove match by
 * identity.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;

/**
 * One employee row of the timesheet approval list.
 */
public class TimeSheetDocEmpModel implements Serializable {

    private String empid;
    private String empname;
    private String empcode;
    private String docid;
    private String tid;
    private String reqid;
    /**
     * "0" is shown bold by ApproveDocAdapter; other values show normal weight.
     */
    private String readflag;
    /**
     * Kept as text and shown as is; no arithmetic is done on it here.
     */
    private String actualworktime;
    private String perioddesc;
    /**
     * Client-side state, not a field from the payload; false for a new object and serialized with
     * the rest.
     */
    private boolean selected;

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

    public String getEmpcode() {
        return empcode;
    }

    public void setEmpcode(String empcode) {
        this.empcode = empcode;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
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

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getActualworktime() {
        return actualworktime;
    }

    public void setActualworktime(String actualworktime) {
        this.actualworktime = actualworktime;
    }

    public String getPerioddesc() {
        return perioddesc;
    }

    public void setPerioddesc(String perioddesc) {
        this.perioddesc = perioddesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
