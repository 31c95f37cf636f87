/*
 * Holds one line of an invoice as five strings: item name, quantity, net amount, tax rate and tax
 * amount. The class never relates these values, so a caller that needs tax amount to equal net
 * amount times rate must check or compute that itself.
 */
package com.dorrafen.psa.activity.expenses.model;

import java.io.Serializable;

public class ExpInvoiceDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All numbers are text, so any format, such as a rate written as 0.13 or as 13%, is kept as
     * given.
     */
    private String quantity;
    private String itemname;
    private String netamt;
    private String taxrate;
    private String taxamt;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getNetamt() {
        return netamt;
    }

    public void setNetamt(String netamt) {
        this.netamt = netamt;
    }

    public String getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }
}
