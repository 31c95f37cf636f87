/*
 * Serializable bean of ten String fields for one list entry: an amount with its currency, a date,
 * a request id, a type description, a status, ismodified, notes, docemp and invoicetype. Each has
 * a plain getter and setter, and only the no-argument constructor exists, so every field is null
 * until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseReceiptsListDetails implements Serializable {

    /**
     * Text only; summing amounts or combining different currencies is left to callers, which must
     * parse first.
     */
    private String amount;
    private String date;
    private String reqid;
    private String typedesc;
    private String currency;
    private String status;
    /**
     * Kept as text; nothing here turns it into a boolean, so callers compare the string themselves
     * and must handle null.
     */
    private String ismodified;
    private String notes;
    private String docemp;
    private String invoicetype;

    public ExpenseReceiptsListDetails() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsmodified() {
        return ismodified;
    }

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }
}
