/*
 * Holds one quotation row of the approval list as strings: the chance, quote, requester, request
 * date, currency, and the quote, cost and profit totals. It also holds a row view reference and a
 * selected flag. The constructor fills the ten display fields; tid, empid, reviewedby and readflag
 * come only from their setters.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;

public class ChanceQuotationApproveListModel {

    /**
     * This is a public field rather than a property: whoever binds the row stores its
     * SlideView_LinearLayout here, and nothing in this class reads or resets it.
     */
    public SlideView_LinearLayout slideView;

    /**
     * The constructor leaves this null, like empid, reviewedby and readflag below.
     */
    private String tid;
    private String empid;
    private String reviewedby;
    private String readflag;
    /**
     * Starts false; only setSelecteds changes it, and the constructor never touches it.
     */
    private boolean selecteds;
    private String chancedesc;
    private String chanceid;
    private String quoteid;
    private String reqdate;
    /**
     * The three totals stay strings exactly as received. Nothing here parses or checks them, so
     * profittotal is not computed from quotetotal and costtotal.
     */
    private String quotetotal;
    private String currency;
    private String costtotal;
    private String profittotal;
    private String notes;
    private String empname;

    /**
     * Parameter order differs from field order: chanceid, quoteid, empname, reqdate, chancedesc,
     * currency, quotetotal, costtotal, profittotal, notes. Since all are strings, a swapped
     * argument compiles without error.
     */
    public ChanceQuotationApproveListModel(String chanceid, String quoteid, String empname, String reqdate, String chancedesc, String currency, String quotetotal, String costtotal, String profittotal, String notes) {
        this.chanceid = chanceid;
        this.quoteid = quoteid;
        this.empname = empname;
        this.reqdate = reqdate;
        this.chancedesc = chancedesc;
        this.currency = currency;
        this.quotetotal = quotetotal;
        this.costtotal = costtotal;
        this.profittotal = profittotal;
        this.notes = notes;
    }

    public String getTid() {
        return tid;
    }

    public String getChancedesc() {
        return chancedesc;
    }

    public boolean isSelecteds() {
        return selecteds;
    }

    public String getChanceid() {
        return chanceid;
    }

    public String getQuoteid() {
        return quoteid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getQuotetotal() {
        return quotetotal;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCosttotal() {
        return costtotal;
    }

    public String getProfittotal() {
        return profittotal;
    }

    public String getNotes() {
        return notes;
    }

    public String getReadflag() {
        return readflag;
    }

    public String getEmpid() {
        return empid;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public String getEmpname() {
        return empname;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public void setSelecteds(boolean selecteds) {
        this.selecteds = selecteds;
    }

    public void setChancedesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setChanceid(String chanceid) {
        this.chanceid = chanceid;
    }

    public void setQuoteid(String quoteid) {
        this.quoteid = quoteid;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setQuotetotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCosttotal(String costtotal) {
        this.costtotal = costtotal;
    }

    public void setProfittotal(String profittotal) {
        this.profittotal = profittotal;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }
}
