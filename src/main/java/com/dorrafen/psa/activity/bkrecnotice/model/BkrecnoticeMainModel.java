/*
 * Carries one bkrecnotice record as a plain bean: every scalar field is a String, and the only
 * collection is listItem, a list of BkrecnoticeDetaillistItemModel rows. Each getter returns its
 * field as stored and each setter overwrites it, with no parsing, trimming or checks, so a field
 * that is never set stays null. Because the class implements Serializable, the whole record,
 * detail list included, can be written and restored with Java serialization.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;
import java.util.List;

public class BkrecnoticeMainModel implements Serializable {

    /**
     * The version number is fixed, so serialized copies stay readable after compatible field
     * changes. Changing this value makes earlier serialized copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Like every scalar field here, this one is text. Any numeric or date meaning is worked out by
     * the code that reads it, and a null or malformed value passes through this class unchanged.
     */
    private String bkrecnoticependamt;
    private String proj;
    private String bkrecnoticecusid;
    private String companyid;
    private String invoiceno;
    private String contract;
    private String bkrecnoticemoney;
    private String desc;
    /**
     * decimal is also stored as text; this class gives it no meaning and does no rounding with it.
     */
    private String decimal;
    private String tid;
    /**
     * Null until setListItem is called, because no empty list is created, so readers must handle
     * null. Serialization writes the list object and each BkrecnoticeDetaillistItemModel in it
     * along with this record, so all of them must be Serializable for it to succeed.
     */
    private List<BkrecnoticeDetaillistItemModel> listItem;
    private String invoicebal;
    private String empname;
    private String showtransfer;
    private String empid;
    private String bkrecnoticepayname;
    private String bkrecnoticeamt;
    private String bkrecnoticedate;
    private String bkrecnoticecus;
    private String company;
    /**
     * isapproved, ismodify, showflow and showtransfer are Strings rather than booleans, so callers
     * test them by comparing text. The values they take are decided wherever the record is filled.
     */
    private String isapproved;
    private String uuid;
    /**
     * uuid, docid and tid are independent fields, and nothing here keeps them consistent with one
     * another.
     */
    private String docid;
    private String ismodify;
    private String bkrecnoticestage;
    private String bkrecnoticebank;
    private String bkrecnoticeconfamt;
    private String contractdesc;
    private String projdesc;
    private String reqdate;
    private String showflow;
    private String status;

    public String getBkrecnoticependamt() {
        return bkrecnoticependamt;
    }

    public void setBkrecnoticependamt(String bkrecnoticependamt) {
        this.bkrecnoticependamt = bkrecnoticependamt;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getBkrecnoticecusid() {
        return bkrecnoticecusid;
    }

    public void setBkrecnoticecusid(String bkrecnoticecusid) {
        this.bkrecnoticecusid = bkrecnoticecusid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getBkrecnoticemoney() {
        return bkrecnoticemoney;
    }

    public void setBkrecnoticemoney(String bkrecnoticemoney) {
        this.bkrecnoticemoney = bkrecnoticemoney;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * record.
     */
    public List<BkrecnoticeDetaillistItemModel> getListItem() {
        return listItem;
    }

    /**
     * Keeps the caller's list reference, so the caller and this record share one list afterwards.
     * Passing null leaves listItem null.
     */
    public void setListItem(List<BkrecnoticeDetaillistItemModel> listItem) {
        this.listItem = listItem;
    }

    public String getInvoicebal() {
        return invoicebal;
    }

    public void setInvoicebal(String invoicebal) {
        this.invoicebal = invoicebal;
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

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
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

    public String getBkrecnoticecus() {
        return bkrecnoticecus;
    }

    public void setBkrecnoticecus(String bkrecnoticecus) {
        this.bkrecnoticecus = bkrecnoticecus;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIsapproved() {
        return isapproved;
    }

    public void setIsapproved(String isapproved) {
        this.isapproved = isapproved;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getIsmodify() {
        return ismodify;
    }

    public void setIsmodify(String ismodify) {
        this.ismodify = ismodify;
    }

    public String getBkrecnoticestage() {
        return bkrecnoticestage;
    }

    public void setBkrecnoticestage(String bkrecnoticestage) {
        this.bkrecnoticestage = bkrecnoticestage;
    }

    public String getBkrecnoticebank() {
        return bkrecnoticebank;
    }

    public void setBkrecnoticebank(String bkrecnoticebank) {
        this.bkrecnoticebank = bkrecnoticebank;
    }

    public String getBkrecnoticeconfamt() {
        return bkrecnoticeconfamt;
    }

    public void setBkrecnoticeconfamt(String bkrecnoticeconfamt) {
        this.bkrecnoticeconfamt = bkrecnoticeconfamt;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
