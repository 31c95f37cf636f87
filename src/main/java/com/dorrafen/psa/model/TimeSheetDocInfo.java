/*
 * Carries fifteen String values behind a no-argument constructor and plain accessors, so every
 * field starts null and is filled one setter at a time. Nothing parses, derives or validates the
 * values, and related fields such as bdate, edate and date, or status and status_range, are stored
 * independently.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TimeSheetDocInfo implements Serializable {

    private String status;
    private String docid;
    private String docdesc;
    private String bdate;
    private String edate;
    /**
     * The underscore carries into the accessor names getStatus_range and setStatus_range, so
     * bean-style tools that map by property name will look for status_range.
     */
    private String status_range;
    private String reqid;
    private String showflow;
    private String date;
    /**
     * desc and docdesc are two separate fields; setting one never fills the other.
     */
    private String desc;
    /**
     * Text, not a number; totals over several records need parsing.
     */
    private String worktime;
    /**
     * A flag kept as text; note the spelling ismodified here, while TimeSheetDetail uses ismodify
     * for its own field.
     */
    private String ismodified;
    private String isot;
    /**
     * Camel-cased unlike the other fields, so its property name is projectDesc.
     */
    private String projectDesc;
    private String docemp;

    public TimeSheetDocInfo() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public String getStatus_range() {
        return status_range;
    }

    public void setStatus_range(String status_range) {
        this.status_range = status_range;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getIsmodified() {
        return ismodified;
    }

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }

    public String getIsot() {
        return isot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }
}
