/*
 * Carries one list row as thirteen String fields, each reached only through its own getter and
 * setter, with no checks and no derived values. No constructor is declared, so the implicit one
 * leaves every field null until a setter runs. Since all fields are Strings, an instance passes
 * through Java serialization whole.
 */
package com.dorrafen.psa.activity.projbudget;

import java.io.Serializable;

public class ModelProjbudgetMainList implements Serializable {

    /**
     * Kept as text. Nothing here parses it or enforces that it is unique across rows.
     */
    private String reqid;
    /**
     * The amount is a String, so any sum or comparison needs parsing by the caller, with null and
     * empty values handled separately. The currency is held in its own field and is not combined
     * with the amount here.
     */
    private String budgamt;
    /**
     * A String rather than a boolean, so the values it can take are fixed by whatever code sets
     * it, not by this class.
     */
    private String readflag;
    private String docdesc;
    private String orgname;
    private String projdesc;
    private String projstatus;
    private String budgettype;
    private String rescategory;
    private String reviewedby;
    /**
     * The date is kept as unparsed text. Sorting rows by this string matches date order only if
     * every value uses one fixed-width format.
     */
    private String reqdate;
    private String currency;
    private String empid;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getBudgamt() {
        return budgamt;
    }

    public void setBudgamt(String budgamt) {
        this.budgamt = budgamt;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getProjstatus() {
        return projstatus;
    }

    public void setProjstatus(String projstatus) {
        this.projstatus = projstatus;
    }

    public String getBudgettype() {
        return budgettype;
    }

    public void setBudgettype(String budgettype) {
        this.budgettype = budgettype;
    }

    public String getRescategory() {
        return rescategory;
    }

    public void setRescategory(String rescategory) {
        this.rescategory = rescategory;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
