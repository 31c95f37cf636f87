/*
 * Holds one summary row: twelve string fields and a selected flag, each with a plain getter and
 * setter that store and return values unchanged. selected starts false and changes only through
 * setSelected.
 */
package com.dorrafen.psa.model.matrec;

import java.io.Serializable;

public class MatrecappsMainModel implements Serializable {

    /**
     * reqid and tid are independent strings; setting one does not fill the other, so code matching
     * rows must use the same field throughout.
     */
    private String reqid;
    private boolean selected;
    private String desc;
    private String catedesc;
    private String projdesc;
    /**
     * requireddate is text, so sorting rows by it needs parsing unless every value has the same
     * fixed-width format.
     */
    private String requireddate;
    private String empid;
    /**
     * readflag is text, not a boolean; tests must match the exact value stored, and null means it
     * was never set.
     */
    private String readflag;
    private String name;
    private String reviewedby;
    private String status;
    private String tid;
    private String proj;

    public MatrecappsMainModel() {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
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

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    /**
     * Reads the same field as getSelected, so both accessor conventions see one value.
     */
    public boolean isSelected() {
        return selected;
    }
}
