/*
 * Serializable bean of three Strings, a pay amount, a description and a pay date, each with a
 * plain getter and setter; values are stored as given and are null until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_loan_cancelBean implements Serializable {

    private String payamt;
    private String desc;
    private String paydate;

    public Employee_loan_cancelBean() {
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }
}
