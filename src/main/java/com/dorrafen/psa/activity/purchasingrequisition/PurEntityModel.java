/*
 * Serializable value holder for a purchase document header: document and task ids, employee,
 * vendor, requested amount with currency, request date, note, default project and task
 * descriptions, the showflow and showtransfer values, and a list of PurEntityItemModel lines.
 * Every field except details is a plain string, and nothing here parses or checks the values.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import java.io.Serializable;
import java.util.List;

public class PurEntityModel implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as field changes are compatible.
     */
    private static final long serialVersionUID = 7000165780399355500L;

    private String docid;
    private String tid;
    private String empid;
    private String empname;
    private String vendor;
    private String reqamt;
    private String currency;
    private String reqdate;
    private String note;
    private String defprojdesc;
    private String deftaskdesc;
    /**
     * Kept as strings; this class does not interpret their values.
     */
    private String showflow;
    private String showtransfer;

    /**
     * Null until setDetails is called. The list is stored by reference, so later changes the
     * caller makes to it show through here.
     */
    private List<PurEntityItemModel> details;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDefprojdesc() {
        return defprojdesc;
    }

    public void setDefprojdesc(String defprojdesc) {
        this.defprojdesc = defprojdesc;
    }

    public String getDeftaskdesc() {
        return deftaskdesc;
    }

    public void setDeftaskdesc(String deftaskdesc) {
        this.deftaskdesc = deftaskdesc;
    }

    public List<PurEntityItemModel> getDetails() {
        return details;
    }

    public void setDetails(List<PurEntityItemModel> details) {
        this.details = details;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReqamt() {
        return reqamt;
    }

    public void setReqamt(String reqamt) {
        this.reqamt = reqamt;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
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

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
