/*
 * Serializable holder for the details of one ticket refund, with a getter and a setter for each
 * field and no other logic. Every value is kept as the server's text, including amounts and dates,
 * so nothing is parsed, checked or formatted here. The attachments are the only non-string field,
 * a list of MoreAttachModel.
 */
package com.dorrafen.psa.activity.ticketrefundapps.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class TicketrefundDetailModel implements Serializable {

    /**
     * The fixed id means Java serialization accepts a stored or passed instance only while this
     * value matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields start as null and stay null until their setters run, so readers must handle missing
     * values.
     */
    private String tid;
    private String empname;
    /**
     * The amount is stored as text, so any arithmetic on it needs parsing by the caller.
     */
    private String refundamt;
    private String docid;
    private String showtransfer;
    private String reqdate;
    private String customerdesc;
    private String contractsdesc;
    private String projectdesc;
    private String reinvoiceno;
    private String reinvoicedate;
    private String reinvoiceamt;
    private String reinvoicebalance;
    private String docdesc;
    private String notes;
    /**
     * This is null until set; it is never an empty list by default.
     */
    private List<MoreAttachModel> attach;
    private String showflow;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getRefundamt() {
        return refundamt;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public String getContractsdesc() {
        return contractsdesc;
    }

    public void setContractsdesc(String contractsdesc) {
        this.contractsdesc = contractsdesc;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public String getReinvoiceno() {
        return reinvoiceno;
    }

    public void setReinvoiceno(String reinvoiceno) {
        this.reinvoiceno = reinvoiceno;
    }

    public String getReinvoicedate() {
        return reinvoicedate;
    }

    public void setReinvoicedate(String reinvoicedate) {
        this.reinvoicedate = reinvoicedate;
    }

    public String getReinvoiceamt() {
        return reinvoiceamt;
    }

    public void setReinvoiceamt(String reinvoiceamt) {
        this.reinvoiceamt = reinvoiceamt;
    }

    public String getReinvoicebalance() {
        return reinvoicebalance;
    }

    public void setReinvoicebalance(String reinvoicebalance) {
        this.reinvoicebalance = reinvoicebalance;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns the stored list itself, so changes made through it change this model.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * The reference is kept as given, without a copy.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }
}
