/*
 * Holds one expense record as eight string fields plus a selected flag, exposed through plain
 * getters and setters that store and return values unchanged. Each field stays null until its
 * setter runs, and selected starts false.
 */
package com.dorrafen.psa.model.expense;

import java.io.Serializable;

public class ExpenseModel implements Serializable {

    private String reqid;
    /**
     * Only isSelected reads this flag, and setSelected is the one way to change it.
     */
    private boolean selected;
    private String open;
    private String typedesc;
    /**
     * date is text, so sorting or comparing records by it needs parsing first.
     */
    private String date;
    private String notes;
    /**
     * Free text; no list of currency codes is checked here.
     */
    private String currency;
    private String invoicetype;
    private String accountingentity;

    public ExpenseModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public String getAccountingentity() {
        return accountingentity;
    }
}
