/*
 * Serializable row of the project outsourcing approval list. The constructor fills the request id,
 * description, project description, employee name and date; read flag, employee id, tid and
 * reviewer stay null until their setters run.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import java.io.Serializable;

public class ApprovePjoutBean implements Serializable {

    private String reqid;
    private String desc;
    private String projdesc;
    private String empname;
    private String date;
    private String readflag;
    private String empid;
    private String tid;
    private String reviewedby;
    /**
     * List state rather than server data: whether the row is checked. It starts false and changes
     * only through setIsSelected.
     */
    private boolean isSelected;
    /**
     * Whether the row was long-pressed, also starting false. Neither flag is transient, so both
     * are serialized together with the server fields.
     */
    private boolean isLongClick;

    /**
     * Takes the five values a row shows; readflag, empid, tid and reviewedby need separate setter
     * calls after construction.
     */
    public ApprovePjoutBean(String reqid, String desc, String projdesc, String empname, String date) {
        this.reqid = reqid;
        this.desc = desc;
        this.projdesc = projdesc;
        this.empname = empname;
        this.date = date;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setIsLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }
}
