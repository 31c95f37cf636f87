/*
 * Holds one bkrecnotice list entry: pending and total amounts, status, document id and uuid,
 * payer, date, bank, customer and company with their ids, an approval flag, a decimal field, a
 * description, and a list of BkrecnoticeDetaillistItemModel lines. Every value is stored as given
 * and returned as stored, with no checks or conversion. No method relates one field to another.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;
import java.util.List;

public class BkrecnoticeListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The pending amount and bkrecnoticeamt are independent strings; nothing here computes one
     * from the other or from the money in listItem.
     */
    private String bkrecnoticependamt;
    private String status;
    private String docid;
    private String uuid;
    private String bkrecnoticepayname;
    private String bkrecnoticeamt;
    private String bkrecnoticedate;
    /**
     * The list is returned by reference with no copy, so a caller that edits it edits this model.
     * It is null until set, and it must be serializable at run time for the whole entry to
     * serialize.
     */
    private List<BkrecnoticeDetaillistItemModel> listItem;
    private String empid;
    private String bkrecnoticecus;
    /**
     * Customer and company each come as a name and an id in separate fields, so setting one half
     * of a pair leaves the other as it was.
     */
    private String bkrecnoticecusid;
    private String company;
    private String companyid;
    /**
     * The approval flag is a string rather than a boolean, so its meaning depends on the text
     * callers compare it to.
     */
    private String isapproved;
    /**
     * This field is stored as text and is not used by any method in this class.
     */
    private String decimal;
    private String bkrecnoticebank;
    private String docdesc;

    public String getBkrecnoticependamt() {
        return bkrecnoticependamt;
    }

    public void setBkrecnoticependamt(String bkrecnoticependamt) {
        this.bkrecnoticependamt = bkrecnoticependamt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBkrecnoticepayname() {
        return bkrecnoticepayname;
    }

    public void setBkrecnoticepayname(String bkrecnoticepayname) {
        this.bkrecnoticepayname = bkrecnoticepayname;
    }

    public String getBkrecnoticeamt() {
        return bkrecnoticeamt;
    }

    public void setBkrecnoticeamt(String bkrecnoticeamt) {
        this.bkrecnoticeamt = bkrecnoticeamt;
    }

    public String getBkrecnoticedate() {
        return bkrecnoticedate;
    }

    public void setBkrecnoticedate(String bkrecnoticedate) {
        this.bkrecnoticedate = bkrecnoticedate;
    }

    public List<BkrecnoticeDetaillistItemModel> getListItem() {
        return listItem;
    }

    public void setListItem(List<BkrecnoticeDetaillistItemModel> listItem) {
        this.listItem = listItem;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getBkrecnoticecus() {
        return bkrecnoticecus;
    }

    public void setBkrecnoticecus(String bkrecnoticecus) {
        this.bkrecnoticecus = bkrecnoticecus;
    }

    public String getBkrecnoticecusid() {
        return bkrecnoticecusid;
    }

    public void setBkrecnoticecusid(String bkrecnoticecusid) {
        this.bkrecnoticecusid = bkrecnoticecusid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getIsapproved() {
        return isapproved;
    }

    public void setIsapproved(String isapproved) {
        this.isapproved = isapproved;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getBkrecnoticebank() {
        return bkrecnoticebank;
    }

    public void setBkrecnoticebank(String bkrecnoticebank) {
        this.bkrecnoticebank = bkrecnoticebank;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }
}
