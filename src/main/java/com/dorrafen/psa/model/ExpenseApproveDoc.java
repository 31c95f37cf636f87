/*
 * Holds the detail of one expense approval document: applicant and document identity, date, amount
 * and currency with matching title fields, approval-flow switches, outing and travel data, bank
 * and accounting-entity data, and itinerary fields. Every field is a String, so flags, dates and
 * amounts are kept unparsed and callers decide how to read them. A caller either uses the empty
 * constructor and the setters, or the sixteen-argument constructor, which fills only the first
 * block of fields; the rest stay null until set. Fields are independent, so setting one never
 * updates a related one.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseApproveDoc implements Serializable {

    /**
     * Fixed serialization identifier; changing it stops previously serialized documents from being
     * read back.
     */
    private static final long serialVersionUID = 9050351351180615076L;
    private String docid;
    private String docdesc;
    private String docemp;
    private String empname;// 申请人
    /**
     * Kept apart from date, amount and currency. The constructor sets titleDate, amount_title and
     * currency_title from their own arguments, and nothing keeps a title and its value in step.
     */
    private String titleDate;
    private String amount_title;
    private String currency_title;
    /**
     * Stored as text rather than boolean, so readers compare it against the flag values the data
     * uses; null means it was never set.
     */
    private String showapptrail;// 是否显示审批流
    private String reqid;
    /**
     * A second description beside docdesc; each has its own constructor argument and setter, and
     * neither is copied into the other.
     */
    private String desc;
    private String date;
    /**
     * One of several amount strings, along with applyamt and estimateexptotal; none is computed
     * from another here.
     */
    private String amount;
    private String currency;
    /**
     * outworkid and outworkdesc are an id and name pair filled from separate constructor
     * arguments, so nothing guarantees they match.
     */
    private String outworkid;// 外出类型id
    private String outworkdesc;// 外出类型名称
    private String tid;
    private String exptype;//消费类型id
    /**
     * edate and bdate are plain strings with no ordering check, so an end before a start is stored
     * as given.
     */
    private String edate;//结束时间
    private String bdate;//开始时间
    /**
     * Like showapptrail, these switches and the rollback and relate-cash fields below are strings,
     * not booleans, so their meaning depends on the values callers compare them with.
     */
    private String allowcountersign;//允许会签
    private String allowsignempgrp;//允许指定审批流工作组
    private String exppurpose;//外出目的
    private String notes;
    private String invoicetype;//发票类型
    private String isrelatecash;//是否相关联付款
    private String swrollback;//是否回退
    /**
     * Bank data is split into account number and name, bank code and description, and branch id
     * and description. Each half of a code and description pair is set separately, so the two can
     * disagree.
     */
    private String accountno;//银行账号
    private String bankdesc;//银行
    private String bankcode;
    private String accountingentity;
    /**
     * accountingentity and accountingentitydesc also have separate setters, so the code and its
     * description are not kept consistent here.
     */
    private String accountingentitydesc;
    private String swrelatecash;//关联账户
    private String branchdesc;//分行
    private String ratetype;//汇率类型
    private String isenableperiod;//是否启用不规则日期
    /**
     * The itinerary id, description and dates are independent of bdate, edate and outworkid;
     * nothing here relates an itinerary to the document's own dates.
     */
    private String eroutreqid;//行程id
    private String eroutdesc;//行程描述
    /**
     * eroutedate and eroutbdate are stored as text with no check of their order or format.
     */
    private String eroutedate;//出行时间
    private String eroutbdate;//返程时间
    private String estimateexptotal;//预算
    private String accountname;
    private String branchid;
    private String applyamt;
    /**
     * The getter and setter use this exact spelling, so a rename must change all three together.
     */
    private String ismodfiy;
    private String todoaction;
    private String plussign;
    private String showtransfer;

    /**
     * Leaves every field null; values then come only from the setters.
     */
    public ExpenseApproveDoc() {

    }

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

    public String getAmount() {
        return amount;
    }

    public String getAmount_title() {
        return amount_title;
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

    public String getCurrency() {
        return currency;
    }

    public String getCurrency_title() {
        return currency_title;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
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

    public String getInvoicetype() {
        return invoicetype;
    }

    public String getIsenableperiod() {
        return isenableperiod;
    }

    public String getIsmodfiy() {
        return ismodfiy;
    }

    public String getIsrelatecash() {
        return isrelatecash;
    }

    public String getNotes() {
        return notes;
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

    public String getRatetype() {
        return ratetype;
    }

    public String getReqid() {
        return reqid;
    }

    public String getShowapptrail() {
        return showapptrail;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getSwrollback() {
        return swrollback;
    }

    public String getTid() {
        return tid;
    }

    public String getTitleDate() {
        return titleDate;
    }

    public String getTodoaction() {
        return todoaction;
    }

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

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmount_title(String amount_title) {
        this.amount_title = amount_title;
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

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrency_title(String currency_title) {
        this.currency_title = currency_title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public void setIsenableperiod(String isenableperiod) {
        this.isenableperiod = isenableperiod;
    }

    public void setIsmodfiy(String ismodfiy) {
        this.ismodfiy = ismodfiy;
    }

    public void setIsrelatecash(String isrelatecash) {
        this.isrelatecash = isrelatecash;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowapptrail(String showapptrail) {
        this.showapptrail = showapptrail;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public void setSwrollback(String swrollback) {
        this.swrollback = swrollback;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public void setTodoaction(String todoaction) {
        this.todoaction = todoaction;
    }

    /**
     * Takes its sixteen arguments in the same order as the first sixteen field declarations, from
     * docid to tid. All are Strings, so swapped arguments compile silently, and every field from
     * exptype through showtransfer stays null.
     */
    public ExpenseApproveDoc(String docid, String docdesc, String docemp, String empname,
                             String titleDate, String amount_title, String currency_title, String showapptrail, String reqid, String desc,
                             String date, String amount, String currency, String outworkid, String outworkdesc, String tid) {
        super();
        this.docid = docid;
        this.docdesc = docdesc;
        this.docemp = docemp;
        this.empname = empname;
        this.titleDate = titleDate;
        this.amount_title = amount_title;
        this.currency_title = currency_title;
        this.showapptrail = showapptrail;
        this.reqid = reqid;
        this.desc = desc;
        this.date = date;
        this.amount = amount;
        this.currency = currency;
        this.outworkid = outworkid;
        this.outworkdesc = outworkdesc;
        this.tid = tid;
    }

}
