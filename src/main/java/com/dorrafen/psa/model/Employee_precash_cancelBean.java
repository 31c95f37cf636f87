/*
 * Serializable bean of five String fields, a document id, pay amount, description, date and type,
 * each with a plain getter and setter.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 * Has the same fields as Employee_expense_cancelBean but is a separate class, so the two are not
 * interchangeable and a change to one is not made in the other.
 */
public class Employee_precash_cancelBean implements Serializable {

    private String docid;
    private String payamt;
    private String docdesc;
    private String docdate;
    private String type;

    public Employee_precash_cancelBean() {
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
