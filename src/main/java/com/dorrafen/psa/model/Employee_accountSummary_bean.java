/*
 * Serializable bean of seven String fields with a getter and setter each, where the balance and
 * amount figures stay as text. Nothing here parses, rounds or checks them, so code doing
 * arithmetic must parse the strings itself and handle null or non-numeric values.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_accountSummary_bean implements Serializable {

    private String type;
    private String currency;
    /**
     * Stored exactly as set; an empty string or null passes through getBalance unchanged.
     */
    private String balance;
    private String chargeoff;
    private String accumulate;
    private String lstaccu;
    private String lstcharge;

    public Employee_accountSummary_bean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getChargeoff() {
        return chargeoff;
    }

    public void setChargeoff(String chargeoff) {
        this.chargeoff = chargeoff;
    }

    public String getAccumulate() {
        return accumulate;
    }

    public void setAccumulate(String accumulate) {
        this.accumulate = accumulate;
    }

    public String getLstaccu() {
        return lstaccu;
    }

    public void setLstaccu(String lstaccu) {
        this.lstaccu = lstaccu;
    }

    public String getLstcharge() {
        return lstcharge;
    }

    public void setLstcharge(String lstcharge) {
        this.lstcharge = lstcharge;
    }
}
