/*
 * Stores thirteen independent String values behind a no-argument constructor and plain getters and
 * setters. Values pass through unchanged; nothing here parses dates, times or flags, and nothing
 * keeps the date fields consistent with each other.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TimeSheet implements Serializable {

    private String status;
    private String reqid;
    private String projdesc;
    private String taskdesc;
    /**
     * Stored as text, so any sum of worktime values must parse each one and decide how to treat
     * null.
     */
    private String worktime;
    /**
     * A String rather than a boolean; whatever marker it carries is compared as text by callers,
     * and it is null while unset.
     */
    private String isot;
    /**
     * Separate from bdate and edate; setting one never changes the others, so a caller that needs
     * a single date or a range must pick the fields it fills.
     */
    private String date;
    private String bdate;
    private String edate;
    private String docid;
    private String notes;
    private String leavetypedesc;
    private String type;

    public TimeSheet() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getIsot() {
        return isot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLeavetypedesc() {
        return leavetypedesc;
    }

    public void setLeavetypedesc(String leavetypedesc) {
        this.leavetypedesc = leavetypedesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
