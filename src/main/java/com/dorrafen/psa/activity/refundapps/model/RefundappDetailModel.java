/*
 * Carries the detail of one refund application, covering requester, contract, project, customer
 * and paying-company descriptions with two ids, collection and refund amounts, bank and payee
 * data, notes, attachments and two display flags. Everything is a plain field with a getter and
 * setter, and no method holds any logic. Amounts and flags are kept as Strings, so any parsing,
 * comparison or formatting happens where they are read. Being Serializable with a fixed
 * serialVersionUID, an instance can be put into an Intent or Bundle as a single object.
 */
package com.dorrafen.psa.activity.refundapps.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class RefundappDetailModel implements Serializable {

    /**
     * Fixed so the stream version stays the same when fields change; Java then matches serialized
     * fields by name, and fields that are missing come back null.
     */
    private static final long serialVersionUID = 1L;

    private String tid;
    private String empname;
    private String contractsdesc;
    private String projectdesc;
    private String docid;
    /**
     * Display flag held as text; this class gives its values no meaning, and the same holds for
     * showflow.
     */
    private String showtransfer;
    private String reqdate;
    private String customerdesc;
    private String payingcompanydesc;
    /**
     * Both amounts are text, so no arithmetic, rounding or currency handling happens in this
     * class.
     */
    private String collectionamt;
    private String refundamt;
    private String receivingbank;
    private String payee;
    private String collectionaccount;
    private String docdesc;
    private String notes;
    /**
     * Ids stored alongside the matching customerdesc and payingcompanydesc texts; setting one does
     * not update the other.
     */
    private String customerid;
    private String payingcompanyid;
    /**
     * getAttach returns this stored reference itself, so changes made through it show up in this
     * model. The list is null until setAttach runs.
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

    public String getPayingcompanydesc() {
        return payingcompanydesc;
    }

    public void setPayingcompanydesc(String payingcompanydesc) {
        this.payingcompanydesc = payingcompanydesc;
    }

    public String getCollectionamt() {
        return collectionamt;
    }

    public void setCollectionamt(String collectionamt) {
        this.collectionamt = collectionamt;
    }

    public String getRefundamt() {
        return refundamt;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    public String getReceivingbank() {
        return receivingbank;
    }

    public void setReceivingbank(String receivingbank) {
        this.receivingbank = receivingbank;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getCollectionaccount() {
        return collectionaccount;
    }

    public void setCollectionaccount(String collectionaccount) {
        this.collectionaccount = collectionaccount;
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

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getPayingcompanyid() {
        return payingcompanyid;
    }

    public void setPayingcompanyid(String payingcompanyid) {
        this.payingcompanyid = payingcompanyid;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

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
