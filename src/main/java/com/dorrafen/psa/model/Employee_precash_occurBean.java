package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_precash_occurBean implements Serializable {

    private String docid;
    private String orgamt;
    private String curramt;
    private String payamt;
    private String docdate;
    private String docdesc;

    public Employee_precash_occurBean() {
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getOrgamt() {
        return orgamt;
    }

    public void setOrgamt(String orgamt) {
        this.orgamt = orgamt;
    }

    public String getCurramt() {
        return curramt;
    }

    public void setCurramt(String curramt) {
        this.curramt = curramt;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }
}
