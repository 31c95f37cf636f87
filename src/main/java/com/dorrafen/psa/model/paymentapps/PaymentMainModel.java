/*
 * Serializable holder for one payment-application row: text fields for ids, amounts, currency,
 * vendor, date and employee, plus a boolean selection flag.
 */
package com.dorrafen.psa.model.paymentapps;

import java.io.Serializable;

public class PaymentMainModel implements Serializable {

    /**
     * Defaults to false. getSelected and isSelected both read this same field, so the two always
     * agree.
     */
    private boolean selected;
    private String readflag;
    private String tid;
    /**
     * The amount is held as text, so any sum or comparison must parse it first, and a null or
     * empty value needs handling there.
     */
    private String totalamt;
    private String vendorcurr;
    private String date;
    private String vendordesc;
    private String desc;
    private String reviewedby;
    private String empid;
    private String empname;
    private String reqid;

    /**
     * An explicit no-argument constructor; every field starts null except selected, which starts
     * false.
     */
    public PaymentMainModel() {
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    /**
     * Returns the same field as getSelected; setSelected changes what both return.
     */
    public boolean isSelected() {
        return selected;
    }
}
