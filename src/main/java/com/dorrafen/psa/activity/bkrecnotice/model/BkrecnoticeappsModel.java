/*
 * Holds one row of a bkrecnotice list as a serializable bean. It has String fields that are copied
 * in and out unchanged, a boolean selected flag and an optional list of
 * BkrecnoticeDetaillistItemModel details. Nothing is validated or converted, and every reference
 * field stays null until its setter runs.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;
import java.util.List;

public class BkrecnoticeappsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String docid;
    /**
     * The only primitive field: it defaults to false and, unlike the String fields, can never be
     * null.
     */
    private boolean selected;
    private String readflag;
    /**
     * Null unless set. Serializing this row also writes the list and its items, so both must be
     * Serializable.
     */
    private List<BkrecnoticeDetaillistItemModel> listItem;
    private String empname;
    private String tid;
    /**
     * monay is kept as text under this spelling, with getMonay and setMonay as its accessors, so
     * any code that maps fields by name must use the same spelling.
     */
    private String monay;
    private String bkrecnoticepayname;
    private String bkrecnoticeamt;
    private String bkrecnoticeconfamt;
    private String docdesc;
    private String reviewedby;
    private String reqdate;
    private String empid;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    /**
     * A JavaBeans-style boolean getter: the property is named selected and is read through
     * isSelected, not getSelected.
     */
    public boolean isSelected() {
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

    public List<BkrecnoticeDetaillistItemModel> getListItem() {
        return listItem;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through this row.
     */
    public void setListItem(List<BkrecnoticeDetaillistItemModel> listItem) {
        this.listItem = listItem;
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

    public String getMonay() {
        return monay;
    }

    public void setMonay(String monay) {
        this.monay = monay;
    }

    public String getBkrecnoticepayname() {
        return bkrecnoticepayname;
    }

    public void setBkrecnoticepayname(String bkrecnoticepayname) {
        this.bkrecnoticepayname = bkrecnoticepayname;
    }

    public String getBkrecnoticeamt() {
        return bkrecnoticeamt;
    }

    public void setBkrecnoticeamt(String bkrecnoticeamt) {
        this.bkrecnoticeamt = bkrecnoticeamt;
    }

    public String getBkrecnoticeconfamt() {
        return bkrecnoticeconfamt;
    }

    public void setBkrecnoticeconfamt(String bkrecnoticeconfamt) {
        this.bkrecnoticeconfamt = bkrecnoticeconfamt;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
