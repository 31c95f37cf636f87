/*
 * Holds one company's payment row for a contract as seven text fields, with getters and setters
 * and no other logic. With no declared constructor every field starts null, so a getter on an
 * unfilled instance returns null. It implements Serializable, and all its fields are Strings.
 */
package com.dorrafen.psa.activity.crm.contract;

import java.io.Serializable;

public class ContPayCompanyModel implements Serializable {

    private String companydesc;
    /**
     * Receamount and invoicedamount are separate text values; nothing here computes one from the
     * other or compares them.
     */
    private String receamount;
    private String invoicedamount;
    private String comment;
    private String reqid;
    private String company;
    /**
     * Plain text in whatever format the caller supplies; no date parsing or checking happens here.
     */
    private String invoicedate;

    public String getCompanydesc() {
        return companydesc;
    }

    public String getReceamount() {
        return receamount;
    }

    public String getInvoicedamount() {
        return invoicedamount;
    }

    public String getComment() {
        return comment;
    }

    public String getReqid() {
        return reqid;
    }

    public String getCompany() {
        return company;
    }

    public String getInvoicedate() {
        return invoicedate;
    }

    public void setCompanydesc(String companydesc) {
        this.companydesc = companydesc;
    }

    public void setReceamount(String receamount) {
        this.receamount = receamount;
    }

    public void setInvoicedamount(String invoicedamount) {
        this.invoicedamount = invoicedamount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setInvoicedate(String invoicedate) {
        this.invoicedate = invoicedate;
    }
}
