/*
 * Holds one timesheet document's head fields and its line list as plain properties. Nothing is
 * validated or converted, so every value stays exactly as set and is null until set.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;
import java.util.List;

/**
 * A timesheet document head with its lines.
 */
public class TimeSheetDocInfoModel implements Serializable {

    private String docid;
    private String bdate;
    private String edate;
    private String docdesc;
    private String status;
    /**
     * showflow is kept as text, not a boolean, and this class never interprets it.
     */
    private String showflow;
    /**
     * The setter keeps the caller's list itself, not a copy, and the getter returns that same
     * list, so a change through either reference shows in both. Serializing this object also needs
     * the list and each of its elements to be serializable.
     */
    private List<TimeSheetDocInfoItemModel> details;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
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

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public List<TimeSheetDocInfoItemModel> getDetails() {
        return details;
    }

    public void setDetails(List<TimeSheetDocInfoItemModel> details) {
        this.details = details;
    }
}
