package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 * Serializable bean of seven String fields for one row, carrying a request id, a date, project and
 * task descriptions, notes, and two amounts, totalamt and reimbamt, each with a plain getter and
 * setter.
 */
public class ExpenseOPA implements Serializable {

    private String date;
    private String projdesc;
    private String taskdesc;
    private String reimbamt;
    private String reqid;
    private String notes;
    /**
     * Stored separately from reimbamt, and nothing derives one from the other.
     */
    private String totalamt;

    public ExpenseOPA() {
    }

    /**
     * The parameter order (totalamt, reqid, date, projdesc, taskdesc, reimbamt, notes) differs
     * from the field declaration order. Since all are Strings, a call that follows the field order
     * compiles but fills the wrong fields.
     */
    public ExpenseOPA(String totalamt, String reqid, String date, String projdesc, String taskdesc, String reimbamt, String notes) {
        this.totalamt = totalamt;
        this.reqid = reqid;
        this.date = date;
        this.projdesc = projdesc;
        this.taskdesc = taskdesc;
        this.reimbamt = reimbamt;
        this.notes = notes;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getReimbamt() {
        return reimbamt;
    }

    public void setReimbamt(String reimbamt) {
        this.reimbamt = reimbamt;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
