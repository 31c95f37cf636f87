/*
 * Holds a list result's total and amount as strings, exactly as received.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

public class ContractListResult {

    private String total;
    private String amount;

    public String getTotal() {
        return total;
    }

    public String getAmount() {
        return amount;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
