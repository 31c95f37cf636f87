/*
 * Holds one purchase requisition row of the approval list, with project, request, amount,
 * requester and document fields as Strings plus a boolean selection flag.
 * PurchasingRequisitionListActivity sets selected on each fetched row from its select-all state
 * and flips it on tap. It also removes handled rows with List.removeAll, which compares with
 * equals. This class does not override equals, so a row matches only the very same object.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import java.io.Serializable;

public class PurchasingRequisitionModel implements Serializable {

    private String proj;
    /**
     * Stored as a raw String with no interpretation in this class, like haswbs and budgettype.
     */
    private String readflag;
    private String tids;
    private String haswbs;
    private String projdesc;
    private String budgettype;
    /**
     * The only non-String field; it starts false and is changed through setSelected by the list
     * screen.
     */
    private boolean selected;
    private String reqdate;
    private String note;
    /**
     * Net amount kept as text next to currency; nothing here parses or formats it.
     */
    private String reqnetamt;
    private String currency;
    private String reviewedby;
    private String empid;
    private String empname;
    private String docid;
    private String orgname;

    /**
     * Leaves every String null and selected false, for filling through setters.
     */
    public PurchasingRequisitionModel() {
    }

    /**
     * Fills only these five fields; docid, amounts, dates and requester data stay null until set.
     */
    public PurchasingRequisitionModel(String proj, String projdesc, String currency, String orgname, String haswbs) {
        this.proj = proj;
        this.projdesc = projdesc;
        this.currency = currency;
        this.orgname = orgname;
        this.haswbs = haswbs;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getTids() {
        return tids;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }

    public String getHaswbs() {
        return haswbs;
    }

    public void setHaswbs(String haswbs) {
        this.haswbs = haswbs;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getBudgettype() {
        return budgettype;
    }

    public void setBudgettype(String budgettype) {
        this.budgettype = budgettype;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReqnetamt() {
        return reqnetamt;
    }

    public void setReqnetamt(String reqnetamt) {
        this.reqnetamt = reqnetamt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

}
