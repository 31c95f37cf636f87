/*
 * Holds one voucher read from the e-invoice service. It stores the voucher id, number and code,
 * the seller name, issue date, total, invoice type and accounting entity, plus a list of content
 * lines. It is Serializable and has no logic: each setter stores its value, and each getter
 * returns it unchanged.
 */
package com.dorrafen.psa.activity.expenses.model;

import java.io.Serializable;
import java.util.List;

public class ExpenseInvoiceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vouId;
    private String sellerName;
    private String issueDate;
    private String invoicetype;
    private String accountingentity;
    /**
     * Stays null until setVouContent is called. Serializing the voucher also serializes this list,
     * so the list implementation must be Serializable.
     */
    private List<VouContent> vouContent;
    /**
     * The total is kept as text, so the caller must parse it before comparing or adding.
     */
    private String total;
    private String vouNo;
    private String code;

    public String getVouId() {
        return vouId;
    }

    public void setVouId(String vouId) {
        this.vouId = vouId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getAccountingentity() {
        return accountingentity;
    }

    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public List<VouContent> getVouContent() {
        return vouContent;
    }

    public void setVouContent(List<VouContent> vouContent) {
        this.vouContent = vouContent;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getVouNo() {
        return vouNo;
    }

    public void setVouNo(String vouNo) {
        this.vouNo = vouNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * One line of the voucher content; the seller stands in for the issuer when sellerName is empty.
     */
    public static class VouContent implements Serializable {

        /**
         * VouContent is a static nested class, so it holds no reference to an outer
         * ExpenseInvoiceModel and can be serialized on its own. Its serial version is separate
         * from the outer class's.
         */
        private static final long serialVersionUID = 1L;

        private String seller;

        public String getSeller() {
            return seller;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }
    }
}
