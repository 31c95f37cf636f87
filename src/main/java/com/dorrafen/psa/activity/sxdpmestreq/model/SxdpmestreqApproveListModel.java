/*
 * Holds one row of an approval list, with document id, requester, date, opportunity description
 * and profit figures as Strings plus a boolean selection flag, all behind plain getters and
 * setters. It is Serializable, and with no explicit serialVersionUID Java derives one from the
 * class structure.
 */
package com.dorrafen.psa.activity.sxdpmestreq.model;

import java.io.Serializable;

public class SxdpmestreqApproveListModel implements Serializable {

    private String docid;
    /**
     * The only non-String field; it starts false, so a new row is unselected until
     * setSelected(true).
     */
    private boolean selected;
    private String readflag;
    private String tid;
    private String empname;
    private String reqdate;
    private String oppdesc;
    /**
     * Profit and margin are text, so no calculation links them here; the margin is stored as
     * given, not derived from the profit.
     */
    private String grossprofit;
    private String grossmargin;
    /**
     * Stored as given, like empid, with no lookup or check in this class.
     */
    private String reviewedby;
    private String empid;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getOppdesc() {
        return oppdesc;
    }

    public void setOppdesc(String oppdesc) {
        this.oppdesc = oppdesc;
    }

    public String getGrossprofit() {
        return grossprofit;
    }

    public void setGrossprofit(String grossprofit) {
        this.grossprofit = grossprofit;
    }

    public String getGrossmargin() {
        return grossmargin;
    }

    public void setGrossmargin(String grossmargin) {
        this.grossmargin = grossmargin;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
