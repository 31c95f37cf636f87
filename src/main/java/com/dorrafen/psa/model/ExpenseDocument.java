/*
 * Represents one expense document in a list as String fields plus a public slide-view handle for
 * its row. The seven-argument constructor fills totalamt, docid, date, amount, docdesc, currency
 * and status in declaration order. exptype and projdesc come only from setters, and slideView only
 * from direct assignment. Nothing is parsed or checked.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.expense.slideViewUtil.SlideView_open;

import java.io.Serializable;

public class ExpenseDocument implements Serializable {

    /**
     * Set to 1L; changing it stops previously serialized documents from being read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept beside amount; nothing here sums amounts into totalamt, so it holds whatever value was
     * passed in.
     */
    private String totalamt;// 汇总值
    private String docid;
    private String date;
    private String amount;
    private String docdesc;// 申请目的
    private String currency;// 币种
    private String status;// 状态
    private String exptype;// 消费类型
    private String projdesc;
    /**
     * Public with no accessor and set by neither constructor, so it is null until code assigns it.
     */
    public SlideView_open slideView;

    public ExpenseDocument() {

    }

    public ExpenseDocument(String totalamt, String docid, String date,
                           String amount, String docdesc, String currency, String status) {
        super();
        this.totalamt = totalamt;
        this.docid = docid;
        this.date = date;
        this.amount = amount;
        this.docdesc = docdesc;
        this.currency = currency;
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getExptype() {
        return exptype;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

}
