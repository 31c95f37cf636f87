/*
 * Holds one summary row of seven strings (docemp, name, reqid, amount, docdesc, uom, date) behind
 * plain accessors, each null until set. Unlike ApprovalExpenseTotalsList, it carries no line items
 * of its own.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ApproveExpenseTotals implements Serializable {

    private String docemp;
    private String name;
    private String reqid;
    /**
     * amount and uom are separate strings; nothing here joins them or parses the amount.
     */
    private String amount;
    private String docdesc;
    private String uom;
    private String date;

    public ApproveExpenseTotals() {
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
