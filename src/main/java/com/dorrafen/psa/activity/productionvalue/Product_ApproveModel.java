/*
 * Holds one row of a production-value approval list as plain strings, with two UI flags stored
 * beside the data so each row carries its own selection and long-press state. The class only
 * stores and returns values, and it parses or checks none of them. It is Serializable, so a row or
 * a list of rows can be passed between screens, for example in an Intent extra.
 */
package com.dorrafen.psa.activity.productionvalue;

import java.io.Serializable;

public class Product_ApproveModel implements Serializable {

    /**
     * Every text field stays as received, so a date, period or flag keeps its original format and
     * may be null.
     */
    private String docid;
    private String desc;
    private String date;
    private String empname;
    private String period;
    private String projdesc;
    private String readflag;
    private String tid;
    private String empid;
    private String reviewedby;
    /**
     * Per-row UI state rather than server data; false until set, and read back through isSelected.
     */
    private boolean selected;
    /**
     * Second per-row UI flag, also false by default, kept apart from selected so the two states
     * can differ.
     */
    private boolean longClick;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }
}
