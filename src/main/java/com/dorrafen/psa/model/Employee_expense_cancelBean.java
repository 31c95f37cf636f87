/*
 * Serializable bean of five Strings describing one document with a pay amount, date, description
 * and type, each with a plain getter and setter. Amounts and dates are not parsed, so their format
 * is whatever the setter received.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_expense_cancelBean implements Serializable {

    /**
     * Kept as text; null until setPayamt is called.
     */
    private String payamt;
    private String docid;
    private String docdate;
    private String docdesc;
    private String type;

    public Employee_expense_cancelBean() {
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
