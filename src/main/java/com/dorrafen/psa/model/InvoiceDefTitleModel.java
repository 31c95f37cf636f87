/*
 * Holds one invoice title record as ten String fields, all null until set, with getters and
 * setters that store and return values unchanged, without checking or converting them. It is
 * Serializable so a whole instance can be handed between components, and each of its ten field
 * names also appears on InvoiceDetailModel.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class InvoiceDefTitleModel implements Serializable {
    /**
     * Fixed stream version, so Java serialization still accepts data written before compatible
     * member changes; changing the number makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -9173845003206846052L;

    /**
     * Identifiers are kept as text and nothing here checks their format, so an empty string and
     * null are two different stored values.
     */
    private String custid;
    private String invoicetaxpayertype;
    private String titleid;
    private String desc;
    private String invoiceaddr01;
    /**
     * The tax number, phone, bank and account values are free text; any required format must be
     * checked by whoever calls the setters.
     */
    private String invoicetaxno;
    private String invoicephone;
    private String invoicebank;
    private String invoiceaccount;
    private String invoicename;

    public String getCustid() {
        return custid;
    }

    public String getDesc() {
        return desc;
    }

    public String getInvoiceaccount() {
        return invoiceaccount;
    }

    public String getInvoiceaddr01() {
        return invoiceaddr01;
    }

    public String getInvoicebank() {
        return invoicebank;
    }

    public String getInvoicename() {
        return invoicename;
    }

    public String getInvoicephone() {
        return invoicephone;
    }

    public String getInvoicetaxno() {
        return invoicetaxno;
    }

    public String getInvoicetaxpayertype() {
        return invoicetaxpayertype;
    }

    public String getTitleid() {
        return titleid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInvoiceaccount(String invoiceaccount) {
        this.invoiceaccount = invoiceaccount;
    }

    public void setInvoiceaddr01(String invoiceaddr01) {
        this.invoiceaddr01 = invoiceaddr01;
    }

    public void setInvoicebank(String invoicebank) {
        this.invoicebank = invoicebank;
    }

    public void setInvoicename(String invoicename) {
        this.invoicename = invoicename;
    }

    public void setInvoicephone(String invoicephone) {
        this.invoicephone = invoicephone;
    }

    public void setInvoicetaxno(String invoicetaxno) {
        this.invoicetaxno = invoicetaxno;
    }

    public void setInvoicetaxpayertype(String invoicetaxpayertype) {
        this.invoicetaxpayertype = invoicetaxpayertype;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }
}
