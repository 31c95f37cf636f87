/*
 * Holds the summary of one procurement document as nineteen Strings with pass-through accessors.
 * The ten-argument constructor fills docid, docdesc, docemp, empname, date, vendordesc, showflow,
 * totalamt, tid and showtransfer. The other nine, type, vendorcurr, vendorplan, reqid, projdesc,
 * resdesc, count, amount and uom, stay null unless set afterwards. The empty constructor leaves
 * all nineteen null.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class ProcurementApproveDocModel implements Serializable {

    private String type;
    private String vendorcurr;
    /**
     * vendorplan is a single String, not a list. Any structure inside it is left to the caller to
     * interpret.
     */
    private String vendorplan;
    private String reqid;
    private String docid;
    private String docemp;
    private String projdesc;
    private String resdesc;
    private String count;
    /**
     * amount and count are stored as given. Nothing here multiplies them or checks them against
     * totalamt.
     */
    private String amount;
    private String docdesc;
    private String empname;
    private String date;
    private String vendordesc;
    /**
     * showflow and showtransfer are text flags with no default, so an unset one reads as null.
     * Compare them with the literal first in equals.
     */
    private String showflow;
    private String uom;
    /**
     * totalamt is set directly and is never summed from amount values here, so it can disagree
     * with them without any error.
     */
    private String totalamt;
    private String tid;
    private String showtransfer;

    public ProcurementApproveDocModel() {
    }

    /**
     * All ten parameters are Strings, so passing them in the wrong order still compiles. Note that
     * docdesc comes before docemp, and empname comes between docemp and date.
     */
    public ProcurementApproveDocModel(String docid, String docdesc, String docemp, String empname, String date, String vendordesc, String showflow, String totalamt, String tid, String showtransfer) {
        this.docid = docid;
        this.docdesc = docdesc;
        this.docemp = docemp;
        this.empname = empname;
        this.date = date;
        this.vendordesc = vendordesc;
        this.showflow = showflow;
        this.totalamt = totalamt;
        this.tid = tid;
        this.showtransfer = showtransfer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getVendorplan() {
        return vendorplan;
    }

    public void setVendorplan(String vendorplan) {
        this.vendorplan = vendorplan;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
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

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

}
