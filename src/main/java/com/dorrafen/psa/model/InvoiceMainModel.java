/*
 * Holds two amount strings and a list of InvoiceMainListModel rows, passed in and out by
 * reference.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class InvoiceMainModel implements Serializable {

    private String amount;
    private String expireamt;
    private List<InvoiceMainListModel> detail;

    public InvoiceMainModel() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpireamt() {
        return expireamt;
    }

    public void setExpireamt(String expireamt) {
        this.expireamt = expireamt;
    }

    public List<InvoiceMainListModel> getDetail() {
        return detail;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getDetail; null
     * means no list was set.
     */
    public void setDetail(List<InvoiceMainListModel> detail) {
        this.detail = detail;
    }
}
