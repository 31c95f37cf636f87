/*
 * Holds one invoice entry as five strings: amount, balance, description, id and number. Id and
 * number are separate fields, so either can be set without the other.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;

public class BkrecnoticeInvoicelistModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String invoiceamt;
    /**
     * Balance is stored independently of invoiceamt and nothing here derives one from the other,
     * so both must be set. Both are text that needs parsing before any arithmetic.
     */
    private String invoicebal;
    private String invoicedesc;
    private String invoiceid;
    private String invoiceno;

    public String getInvoiceamt() {
        return invoiceamt;
    }

    public void setInvoiceamt(String invoiceamt) {
        this.invoiceamt = invoiceamt;
    }

    public String getInvoicebal() {
        return invoicebal;
    }

    public void setInvoicebal(String invoicebal) {
        this.invoicebal = invoicebal;
    }

    public String getInvoicedesc() {
        return invoicedesc;
    }

    public void setInvoicedesc(String invoicedesc) {
        this.invoicedesc = invoicedesc;
    }

    public String getInvoiceid() {
        return invoiceid;
    }

    public void setInvoiceid(String invoiceid) {
        this.invoiceid = invoiceid;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }
}
