/*
 * Serializable bean of seven String fields for one entry, including a request id, a type with its
 * description, a date, a currency, open and pending. Each has a plain getter and setter and only
 * the no-argument constructor exists, so every value starts as null.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseAllSubmit implements Serializable {

    /**
     * typedesc here is all lower case, unlike typeDesc in Expense, so the accessor names differ
     * between the two classes: getTypedesc versus getTypeDesc.
     */
    private String typedesc;
    private String open;
    private String date;
    private String reqid;
    private String currency;
    private String type;
    private String pending;

    public ExpenseAllSubmit() {
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }
}
