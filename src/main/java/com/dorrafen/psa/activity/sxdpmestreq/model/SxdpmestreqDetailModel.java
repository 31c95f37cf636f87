/*
 * Holds the header of one request document for a detail screen: identity, dates, customer text,
 * amounts and notes, plus its list of attachments. Every value, amounts and dates included, is
 * kept as the String it was set with. Nothing here parses, formats or checks a value, so a caller
 * that needs a number must convert it and handle blank or malformed text itself. Serializable lets
 * a filled instance travel in an Intent or Bundle, which also needs each MoreAttachModel in the
 * list to be serializable.
 */
package com.dorrafen.psa.activity.sxdpmestreq.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

/**
 * Plain field holder with only the default constructor, so every field starts as null until its
 * setter runs.
 */
public class SxdpmestreqDetailModel implements Serializable {

    private String tid;
    private String empname;
    private String showtransfer;
    private String docno;
    private String docdate;
    private String entitydesc;
    private String version;
    private String customer;
    private String oppdesc;
    private String desc;
    private String quoteempname;
    private String quotedate;
    private String currency;
    /**
     * These four figures are stored separately. The class never derives one from another, so
     * setting one leaves the others as they were.
     */
    private String revamount;
    private String costamount;
    private String grossprofit;
    private String grossmargin;
    private String notes;
    /**
     * The list is stored and returned by reference, so an adapter holding it and this model share
     * one list, and a change made through either is seen by both. Null means no list has been set.
     */
    private List<MoreAttachModel> attach;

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

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getOppdesc() {
        return oppdesc;
    }

    public void setOppdesc(String oppdesc) {
        this.oppdesc = oppdesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getQuoteempname() {
        return quoteempname;
    }

    public void setQuoteempname(String quoteempname) {
        this.quoteempname = quoteempname;
    }

    public String getQuotedate() {
        return quotedate;
    }

    public void setQuotedate(String quotedate) {
        this.quotedate = quotedate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRevamount() {
        return revamount;
    }

    public void setRevamount(String revamount) {
        this.revamount = revamount;
    }

    public String getCostamount() {
        return costamount;
    }

    public void setCostamount(String costamount) {
        this.costamount = costamount;
    }

    public String getGrossprofit() {
        return grossprofit;
    }

    public void setGrossprofit(String grossprofit) {
        this.grossprofit = grossprofit;
    }

    public String getGrossmargin() {
        return grossmargin;
    }

    public void setGrossmargin(String grossmargin) {
        this.grossmargin = grossmargin;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
}
