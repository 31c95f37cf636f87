/*
 * Holds one contract awaiting approval as a bean of strings plus two booleans, and is Serializable
 * so it can be passed whole between components. Callers build it with the eight-argument
 * constructor, which fills the core contract fields, or with the empty constructor followed by
 * setters. Every accessor reads or writes its field directly, with no checking or conversion.
 * Dates, price and flags stay as the strings they were given, so any parsing or formatting is done
 * by the code that reads them.
 */
package com.dorrafen.psa.activity.crm.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;

import java.io.Serializable;

/**
 * 合同审批
 */
public class ContractApproveModel implements Serializable {
    private String contractid;
    private String contractdesc;
    private String signatory;//签单人
    private String empname;//负责人
    private String signdate;
    private String bdate;
    private String edate;
    private String price;
    private String currency;
    private String reqdate;
    private String salemgrname;
    private String catgtdesc;
    private String type;
    private String tid;
    private String readflag;
    private String empid;
    private String reviewedby;
    private String plussign;
    private String swrollback;
    /**
     * Starts false and changes only through setLongClick, so once a caller sets it, it stays true
     * until a caller sets it back.
     */
    private boolean longClick;
    /**
     * Public and without accessors, so callers assign and read the SlideView_LinearLayout
     * reference directly; neither constructor sets it, so it stays null until assigned.
     */
    public SlideView_LinearLayout slideView_linearLayout;
    private boolean selected; // 是否被选中，true:选中 false:未选中

    /**
     * Fills contractid, contractdesc (from contractDesc), signatory, empname, signdate, bdate,
     * edate and price in parameter order. Currency, reqdate, type, tid and the other strings stay
     * null, and both booleans stay false, until their setters run.
     */
    public ContractApproveModel(String contractid, String contractDesc, String signatory, String empname, String signdate, String bdate,
                                String edate, String price) {
        this.contractid = contractid;
        this.contractdesc = contractDesc;
        this.signatory = signatory;
        this.empname = empname;
        this.signdate = signdate;
        this.bdate = bdate;
        this.edate = edate;
        this.price = price;

    }


    /**
     * Leaves every string null and both flags false, for callers that fill the bean one field at a
     * time through the setters.
     */
    public ContractApproveModel() {

    }

    public String getBdate() {
        return bdate;
    }

    public String getCatgtdesc() {
        return catgtdesc;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getContractid() {
        return contractid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEdate() {
        return edate;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getPlussign() {
        return plussign;
    }

    public String getPrice() {
        return price;
    }

    public String getReadflag() {
        return readflag;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public String getSalemgrname() {
        return salemgrname;
    }

    public String getSigndate() {
        return signdate;
    }

    /**
     * Returns the signatory field; the accessor pair is spelled Signtory, so callers reach this
     * field only through getSigntory and setSigntory.
     */
    public String getSigntory() {
        return signatory;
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

    public boolean isLongClick() {
        return longClick;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setCatgtdesc(String catgtdesc) {
        this.catgtdesc = catgtdesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public void setPlussign(String plussign) {
        this.plussign = plussign;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public void setSalemgrname(String salemgrname) {
        this.salemgrname = salemgrname;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public void setSigntory(String signtory) {
        this.signatory = signtory;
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
}
