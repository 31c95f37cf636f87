/*
 * Carries one entry of an expense-approval list as String fields, a selection flag and a public
 * slide-view reference for the row's view. It is built either empty and filled through setters, or
 * through the seven-argument constructor. That constructor sets only the core document fields and
 * leaves empid, reviewedby, swrollback, type, plussign, readflag and tid null. No value is
 * validated or converted.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;

import java.io.Serializable;

public class ExpenseApprove implements Serializable {

    /**
     * Fixed so that serialized entries can be read back only while this value stays unchanged.
     */
    private static final long serialVersionUID = -1527150418364230526L;
    private String amount;
    private String currency;// 币种
    private String date;
    private String docdesc;// 申请目的
    private String docemp;
    private String docid;
    private String name;
    private String tid;
    /**
     * Starts false under both constructors and changes only through setSelected, so a freshly
     * built entry is unselected.
     */
    private boolean isSelected;
    /**
     * Public and set by no constructor or setter, so it stays null until code assigns it directly.
     */
    public SlideView_LinearLayout slideView;
    private String empid;
    private String reviewedby;
    private String swrollback;
    private String type;
    private String plussign;
    private String readflag;

    public ExpenseApprove() {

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

    public String getDocemp() {
        return docemp;
    }

    public String getDocid() {
        return docid;
    }

    public String getEmpid() {
        return empid;
    }

    public String getName() {
        return name;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getReadflag() {
        return readflag;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public String getSwrollback() {
        return swrollback;
    }

    public String getTid() {
        return tid;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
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

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSwrollback(String swrollback) {
        this.swrollback = swrollback;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Parameters come in the order docemp, name, date, amount, currency, docdesc, docid, which
     * differs from the field order. Since all are Strings, a swapped argument still compiles and
     * silently lands in the wrong field.
     */
    public ExpenseApprove(String docemp, String name, String date, String amount,
                          String currency, String docdesc, String docid) {
        super();
        this.docemp = docemp;
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.currency = currency;
        this.docdesc = docdesc;
        this.docid = docid;
    }

}
