/*
 * Holds the full header of one procurement document as sixteen String fields with pass-through
 * accessors. The thirteen-argument constructor fills every field except totalamt, vendorcurr and
 * bankacc, which stay null until their setters run. The empty constructor leaves all sixteen null.
 * Dates and amounts are kept as text and are never parsed here.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class ProcurementDetailModel implements Serializable {

    private String type;
    private String orderdate;
    private String deldate;
    /**
     * payamt and totalamt are stored apart. Nothing here computes one from the other or compares
     * them.
     */
    private String payamt;
    private String totalamt;
    private String vendorcurr;
    private String empname;
    private String desc;
    private String vendordesc;
    private String contact;
    private String phone;
    private String notes;
    /**
     * No constructor takes bankacc, so only setBankacc can fill it.
     */
    private String bankacc;
    private String docid;
    private String docemp;
    /**
     * vendor and vendordesc are separate strings, so setting one does not update the other.
     */
    private String vendor;

    public ProcurementDetailModel() {
    }

    /**
     * The order is docid, docemp, empname, desc, vendor, vendordesc, type, contact, phone,
     * orderdate, deldate, payamt, notes. All are Strings, so swapping orderdate and deldate, for
     * example, compiles and stores each date in the other field.
     */
    public ProcurementDetailModel(String docid, String docemp, String empname, String desc, String vendor, String vendordesc, String type, String contact, String phone, String orderdate, String deldate, String payamt, String notes) {
        this.docid = docid;
        this.docemp = docemp;
        this.empname = empname;
        this.desc = desc;
        this.vendor = vendor;
        this.vendordesc = vendordesc;
        this.type = type;
        this.contact = contact;
        this.phone = phone;
        this.orderdate = orderdate;
        this.deldate = deldate;
        this.payamt = payamt;
        this.notes = notes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getDeldate() {
        return deldate;
    }

    public void setDeldate(String deldate) {
        this.deldate = deldate;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getBankacc() {
        return bankacc;
    }

    public void setBankacc(String bankacc) {
        this.bankacc = bankacc;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

}
