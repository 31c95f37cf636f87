/*
 * Holds the detail of one purchasing requisition: two currency fields, resourse, employee name,
 * request date, unit cost, quantity, several amounts, a classification, notes, showtransfer, tid,
 * reqid and a list of MoreAttachModel attachments. Every value except the attachment list is a
 * string. The class keeps these values side by side without computing one from another.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class PurchasingRequisitionDetailModel implements Serializable {

    /**
     * currency and vendorcurr are separate fields, and nothing here converts between them or
     * checks that they match.
     */
    private String currency;
    private String vendorcurr;
    private String resourse;
    private String empname;
    private String reqdate;
    /**
     * unitcost, qty and the amount fields are independent strings. Setting qty to 3 and unitcost
     * to 10 does not make reqamt 30, so the caller must supply each amount itself.
     */
    private String unitcost;
    private String qty;
    /**
     * reqamt, sourcenetamt, reqnetamt and taxamt are kept exactly as given, with no rounding and
     * no tax arithmetic.
     */
    private String reqamt;
    private String sourcenetamt;
    private String reqnetamt;
    private String taxamt;
    private String classify;
    /**
     * The setter stores the given list reference itself, so later additions by the caller appear
     * through getAttach. The list may also be null.
     */
    private List<MoreAttachModel> attach;
    private String notes;
    /**
     * Held as text, not a boolean, so the meaning of each value is left to callers.
     */
    private String showtransfer;
    private String tid;
    private String reqid;

    public PurchasingRequisitionDetailModel() {
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getResourse() {
        return resourse;
    }

    public void setResourse(String resourse) {
        this.resourse = resourse;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getReqamt() {
        return reqamt;
    }

    public void setReqamt(String reqamt) {
        this.reqamt = reqamt;
    }

    public String getSourcenetamt() {
        return sourcenetamt;
    }

    public void setSourcenetamt(String sourcenetamt) {
        this.sourcenetamt = sourcenetamt;
    }

    public String getReqnetamt() {
        return reqnetamt;
    }

    public void setReqnetamt(String reqnetamt) {
        this.reqnetamt = reqnetamt;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }
}
