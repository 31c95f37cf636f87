/*
 * Serializable holder for one due-payment line. Its due date and its due, balance and pay amounts
 * are all kept as strings.
 */
package com.dorrafen.psa.model.paymentapps;

import java.io.Serializable;

public class PaymentPayListModel implements Serializable {

    private String duedate;
    /**
     * Amounts are text, not numbers, so callers must parse them before adding or comparing and
     * handle a null or empty value.
     */
    private String dueamt;
    private String balanceamt;
    private String payamt;

    public PaymentPayListModel() {
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public String getDueamt() {
        return dueamt;
    }

    public void setDueamt(String dueamt) {
        this.dueamt = dueamt;
    }

    public String getBalanceamt() {
        return balanceamt;
    }

    public void setBalanceamt(String balanceamt) {
        this.balanceamt = balanceamt;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }
}
