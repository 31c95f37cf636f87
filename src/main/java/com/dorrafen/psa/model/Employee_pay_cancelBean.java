/*
 * Serializable bean of four Strings, a pay amount, a pay date, a bank and bankacc, with plain
 * getters and setters; values are stored as given and nothing validates the account text.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_pay_cancelBean implements Serializable {

    private String payamt;
    private String paydate;
    private String bank;
    private String bankacc;

    public Employee_pay_cancelBean() {
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankacc() {
        return bankacc;
    }

    public void setBankacc(String bankacc) {
        this.bankacc = bankacc;
    }
}
