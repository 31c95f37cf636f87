/*
 * Represents one row of an Archivebwapps request list: request id, selection flag, tid, read flag,
 * request and back dates, archive and project names, employee id and name, and reviewer. Apart
 * from the primitive selected flag, every field is a string that stays null until its setter runs.
 * No method validates or converts anything.
 */
package com.dorrafen.psa.activity.archivebwapps.model;

import java.io.Serializable;

/**
 * There is no declared serialVersionUID, so Java derives one from the fields, and adding or
 * removing a field changes it.
 */
public class ArchivebwappsMainModel implements Serializable {

    private String reqid;
    /**
     * This flag defaults to false for each new instance and cannot be null, unlike the string
     * fields around it.
     */
    private boolean selected;
    private String tid;
    private String readflag;
    private String reqdate;
    private String backdate;
    private String archivename;
    private String projdesc;
    /**
     * Employee id and name are stored separately, so setting one never updates the other.
     */
    private String empid;
    private String empname;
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

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getBackdate() {
        return backdate;
    }

    public void setBackdate(String backdate) {
        this.backdate = backdate;
    }

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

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

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

}
