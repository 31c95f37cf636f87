/*
 * Holds one line of expense data as six strings, including amount and its uom, behind plain
 * accessors. The amount stays text, so any sum or comparison has to parse it first.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ApprovalExpenseListDatas implements Serializable {

    private String reqid;
    private String desc;
    private String date;
    private String amount;
    private String uom;
    /**
     * ismodified is a string, not a boolean, so it holds whatever text the setter received.
     */
    private String ismodified;

    public ApprovalExpenseListDatas() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getIsmodified() {
        return ismodified;
    }

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }
}
