/*
 * Holds one row of the refund application list, with document id, amount, customer, requester and
 * date as Strings plus a boolean selection flag, all behind plain getters and setters. A fixed
 * serialVersionUID keeps its serialized version constant while fields change.
 */
package com.dorrafen.psa.activity.refundapps.model;

import java.io.Serializable;

public class RefundappModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String docid;
    /**
     * Starts false for a new instance, so a row is unselected until setSelected(true) is called.
     */
    private boolean selected;
    /**
     * Amount is text next to currency; nothing here parses or formats it.
     */
    private String amount;
    private String readflag;
    private String tid;
    private String name;
    private String date;
    private String customerdesc;
    private String currency;
    private String reviewedby;
    private String empid;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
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
}
