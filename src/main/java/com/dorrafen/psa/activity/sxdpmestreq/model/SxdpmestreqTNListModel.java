/*
 * A simpler row of name, quantity, amount, total amount, rate and note, each a String stored and
 * returned unchanged. totalamount is not derived from qty and amount here. Serializable so rows
 * can be passed in a Bundle.
 */
package com.dorrafen.psa.activity.sxdpmestreq.model;

import java.io.Serializable;

public class SxdpmestreqTNListModel implements Serializable {

    private String name;
    private String qty;
    private String amount;
    private String totalamount;
    private String payrate;
    /**
     * Null until setNote runs, so a view showing it must expect that.
     */
    private String note;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getPayrate() {
        return payrate;
    }

    public void setPayrate(String payrate) {
        this.payrate = payrate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
