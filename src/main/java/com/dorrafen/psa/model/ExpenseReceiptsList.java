/*
 * Holds one expense document as a flat set of text fields plus two lists of
 * ExpenseReceiptsListDetails, with a getter and a setter for each field and no other logic. Values
 * go in through the setters and come back out of the getters unchanged. Nothing is parsed,
 * validated, defaulted or kept consistent between fields, so the code that fills an instance
 * decides what each value means. No setter depends on another having run, so fields may be set in
 * any order.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;
import java.util.List;

/**
 * No field has an initializer and no constructor is declared, so a new instance has every field
 * null. Callers must null-check any getter whose field may never have been set.
 */
public class ExpenseReceiptsList implements Serializable {

    /**
     * A fixed serialVersionUID keeps the stream identity stable when fields are added or removed,
     * so older serialized instances still load. Added fields then come back null, and stream
     * values for removed fields are skipped. Changing this number makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -813166401521345191L;

    /**
     * The date is free text and is never checked or converted, so parsing any format is left to
     * the readers of the field.
     */
    private String date;

    private String exppurpose;
    private String docid;
    private String empname;
    private String docstatus;
    private String reimbcurr;
    private String reimbcurrdec;
    /**
     * Amounts are kept as text, so "100.50" comes back exactly as "100.50", with no rounding and
     * no check that it is numeric. totalamt, reimbamt and applyamt are independent, and none is
     * computed from the others or from the detail lists.
     */
    private String totalamt;
    private String reimbamt;
    private String applyamt;
    private String ratetype;
    private String proj;
    private String projcode;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    /**
     * These four values are strings rather than booleans, and any text or null is accepted, so
     * they are not limited to a fixed set here.
     */
    private String showflow;
    private String showapptrail;
    private String showtransfer;
    private String todoaction;
    private String docemp;
    private String docdesc;
    /**
     * The list passed to setDetails is stored by reference and returned by reference. Adding to or
     * clearing the returned list therefore changes this object's contents.
     */
    private List<ExpenseReceiptsListDetails> details;
    private String exptype;
    private String plussign;
    /**
     * bdate and edate are not compared, so an end value earlier than the start is stored without
     * complaint.
     */
    private String bdate;
    private String edate;
    private String estimateexptotal;// 报销申请预估费用总额
    private String outworkid;// 出差申请编号
    private String eroutreqid;
    private String eroutdesc;
    /**
     * eroutbdate and eroutedate are also unchecked text and are separate from bdate and edate.
     * Setting one pair leaves the other pair as it was.
     */
    private String eroutbdate;
    private String eroutedate;
    private String branchid;
    private String branchdesc;
    private String bankcode;
    private String bankdesc;
    private String accountno;
    private String accountname;
    private String swrelatecash;
    private String swrollback;
    private String isrelatecash;
    private String accountingentity;
    private String accountingentitydesc;
    private String outworkdesc;
    private String isapprover;// 是否是审批人
    private String allowcountersign;// 是否允许加签
    private String allowsignempgrp;// 单据设定是否允许选择加签人组
    private String isenableperiod;//报销申请时，能否超期选择报销

    /**
     * This second list has the same element type but its own field. Setting one of the two lists
     * never changes the other, so code must read the list it actually filled.
     */
    private List<ExpenseReceiptsListDetails> receiptsListDetails;

    private String tid;
    

    

    /**
     * Each getter has no side effects and returns the field as last set, or null if it was never
     * set.
     */
    public String getAccountingentity() {
        return accountingentity;
    }

    public String getAccountingentitydesc() {
        return accountingentitydesc;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getAccountno() {
        return accountno;
    }

    public String getAllowcountersign() {
        return allowcountersign;
    }

    public String getAllowsignempgrp() {
        return allowsignempgrp;
    }

    public String getApplyamt() {
        return applyamt;
    }

    public String getBankcode() {
        return bankcode;
    }

    public String getBankdesc() {
        return bankdesc;
    }

    public String getBdate() {
        return bdate;
    }

    public String getBranchdesc() {
        return branchdesc;
    }

    public String getBranchid() {
        return branchid;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, not a copy, or null when setDetails was never called.
     */
    public List<ExpenseReceiptsListDetails> getDetails() {
        return details;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getDocstatus() {
        return docstatus;
    }

    public String getEdate() {
        return edate;
    }

    public String getEmpname() {
        return empname;
    }

    public String getEroutbdate() {
        return eroutbdate;
    }

    public String getEroutdesc() {
        return eroutdesc;
    }

    public String getEroutedate() {
        return eroutedate;
    }

    public String getEroutreqid() {
        return eroutreqid;
    }

    public String getEstimateexptotal() {
        return estimateexptotal;
    }

    public String getExppurpose() {
        return exppurpose;
    }

    public String getExptype() {
        return exptype;
    }

    public String getIsapprover() {
        return isapprover;
    }

    public String getIsenableperiod() {
        return isenableperiod;
    }

    public String getIsrelatecash() {
        return isrelatecash;
    }

    public String getOutworkdesc() {
        return outworkdesc;
    }

    public String getOutworkid() {
        return outworkid;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getProj() {
        return proj;
    }

    public String getProjcode() {
        return projcode;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getRatetype() {
        return ratetype;
    }

    /**
     * Returns the stored list itself, independent of getDetails, or null if it was never set.
     */
    public List<ExpenseReceiptsListDetails> getReceiptsListDetails() {
        return receiptsListDetails;
    }

    public String getReimbamt() {
        return reimbamt;
    }

    public String getReimbcurr() {
        return reimbcurr;
    }

    public String getReimbcurrdec() {
        return reimbcurrdec;
    }

    public String getShowapptrail() {
        return showapptrail;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getSwrelatecash() {
        return swrelatecash;
    }

    public String getSwrollback() {
        return swrollback;
    }

    public String getTid() {
        return tid;
    }

    public String getTodoaction() {
        return todoaction;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    /**
     * Setters assign without any check, so null or empty text is stored as given and the matching
     * getter later returns it unchanged.
     */
    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public void setAccountingentitydesc(String accountingentitydesc) {
        this.accountingentitydesc = accountingentitydesc;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public void setAllowcountersign(String allowcountersign) {
        this.allowcountersign = allowcountersign;
    }

    public void setAllowsignempgrp(String allowsignempgrp) {
        this.allowsignempgrp = allowsignempgrp;
    }

    public void setApplyamt(String applyamt) {
        this.applyamt = applyamt;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public void setBankdesc(String bankdesc) {
        this.bankdesc = bankdesc;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setBranchdesc(String branchdesc) {
        this.branchdesc = branchdesc;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Stores the caller's list by reference, so later edits the caller makes to that list show
     * through getDetails. Passing null clears the field.
     */
    public void setDetails(List<ExpenseReceiptsListDetails> details) {
        this.details = details;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setDocstatus(String docstatus) {
        this.docstatus = docstatus;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setEroutbdate(String eroutbdate) {
        this.eroutbdate = eroutbdate;
    }

    public void setEroutdesc(String eroutdesc) {
        this.eroutdesc = eroutdesc;
    }

    public void setEroutedate(String eroutedate) {
        this.eroutedate = eroutedate;
    }

    public void setEroutreqid(String eroutreqid) {
        this.eroutreqid = eroutreqid;
    }

    public void setEstimateexptotal(String estimateexptotal) {
        this.estimateexptotal = estimateexptotal;
    }

    public void setExppurpose(String exppurpose) {
        this.exppurpose = exppurpose;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public void setIsapprover(String isapprover) {
        this.isapprover = isapprover;
    }

    public void setIsenableperiod(String isenableperiod) {
        this.isenableperiod = isenableperiod;
    }

    public void setIsrelatecash(String isrelatecash) {
        this.isrelatecash = isrelatecash;
    }

    public void setOutworkdesc(String outworkdesc) {
        this.outworkdesc = outworkdesc;
    }

    public void setOutworkid(String outworkid) {
        this.outworkid = outworkid;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjcode(String projcode) {
        this.projcode = projcode;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    /**
     * Stores the reference as is; it does not copy into or replace the details list.
     */
    public void setReceiptsListDetails(List<ExpenseReceiptsListDetails> receiptsListDetails) {
        this.receiptsListDetails = receiptsListDetails;
    }

    public void setReimbamt(String reimbamt) {
        this.reimbamt = reimbamt;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbcurr = reimbcurr;
    }

    public void setReimbcurrdec(String reimbcurrdec) {
        this.reimbcurrdec = reimbcurrdec;
    }

    public void setShowapptrail(String showapptrail) {
        this.showapptrail = showapptrail;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public void setSwrelatecash(String swrelatecash) {
        this.swrelatecash = swrelatecash;
    }

    public void setSwrollback(String swrollback) {
        this.swrollback = swrollback;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    /**
     * Setting the total does not touch the detail lists or the other amount fields, so keeping
     * them in step is the caller's job.
     */
    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    
    

}
