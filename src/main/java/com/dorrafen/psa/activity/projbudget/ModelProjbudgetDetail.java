/*
 * Holds the detail of one project budget record as text fields, with a plain getter and setter for
 * each. Every value is a String, so amounts and dates are kept exactly as given, and any parsing
 * or validation is left to the caller. A record is built either through the positional
 * constructor, which fills all fields but one, or through setters after the no-argument
 * constructor. Serializable lets the record be written out as a single object, since all its
 * fields are Strings.
 */
package com.dorrafen.psa.activity.projbudget;

import java.io.Serializable;

public class ModelProjbudgetDetail implements Serializable {

    /**
     * No field has a default, so each stays null until it is assigned.
     */
    private String empname;
    private String reqdate;
    private String projid;
    private String haswbs;
    private String budgettype;
    /**
     * reqdateValue is separate from reqdate; setting one does not change the other, and the long
     * constructor never sets it.
     */
    private String reqdateValue;
    private String projdesc;
    private String rescategory;
    private String period;
    private String currency;
    /**
     * reqamt is kept as text, so an amount such as 1,000.50 keeps its formatting, and no
     * arithmetic is done here.
     */
    private String reqamt;
    private String docdesc;
    private String notes;
    private String attachname;
    private String attachpath;
    private String showtransfer;
    private String tid;

    /**
     * Leaves all fields null for filling through setters.
     */
    public ModelProjbudgetDetail() {
    }

    /**
     * The parameter order differs from the field order: tid comes before showtransfer here.
     * Because every argument is a String, a call that swaps them still compiles and stores the
     * values in the wrong fields. reqdateValue is left null.
     */
    public ModelProjbudgetDetail(String empname, String reqdate, String projid, String haswbs, String budgettype, String projdesc, String rescategory, String period, String currency, String reqamt, String docdesc, String notes, String attachname, String attachpath, String tid, String showtransfer) {
        this.empname = empname;
        this.reqdate = reqdate;
        this.projid = projid;
        this.haswbs = haswbs;
        this.budgettype = budgettype;
        this.projdesc = projdesc;
        this.rescategory = rescategory;
        this.period = period;
        this.currency = currency;
        this.reqamt = reqamt;
        this.docdesc = docdesc;
        this.notes = notes;
        this.attachname = attachname;
        this.attachpath = attachpath;
        this.tid = tid;
        this.showtransfer = showtransfer;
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

    public String getProjid() {
        return projid;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }

    public String getBudgettype() {
        return budgettype;
    }

    public void setBudgettype(String budgettype) {
        this.budgettype = budgettype;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getRescategory() {
        return rescategory;
    }

    public void setRescategory(String rescategory) {
        this.rescategory = rescategory;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReqamt() {
        return reqamt;
    }

    public void setReqamt(String reqamt) {
        this.reqamt = reqamt;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachpath() {
        return attachpath;
    }

    public void setAttachpath(String attachpath) {
        this.attachpath = attachpath;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    /**
     * reqdateValue is set only through this setter and is not printed by toString.
     */
    public String getReqdateValue() {
        return reqdateValue;
    }

    public void setReqdateValue(String reqdateValue) {
        this.reqdateValue = reqdateValue;
    }

    public String getHaswbs() {
        return haswbs;
    }

    public void setHaswbs(String haswbs) {
        this.haswbs = haswbs;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Prints empname through tid for logging. reqdateValue and showtransfer are not included, so
     * changes to them do not show in the output. A null field prints as the text null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "ModelProjbudgetDetail{" +
                "empname='" + empname + '\'' +
                ", reqdate='" + reqdate + '\'' +
                ", projid='" + projid + '\'' +
                ", haswbs='" + haswbs + '\'' +
                ", budgettype='" + budgettype + '\'' +
                ", projdesc='" + projdesc + '\'' +
                ", rescategory='" + rescategory + '\'' +
                ", period='" + period + '\'' +
                ", currency='" + currency + '\'' +
                ", reqamt='" + reqamt + '\'' +
                ", docdesc='" + docdesc + '\'' +
                ", notes='" + notes + '\'' +
                ", attachname='" + attachname + '\'' +
                ", attachpath='" + attachpath + '\'' +
                ", tid='" + tid + '\'' +
                '}';
    }
}
