/*
 * Serializable bean of seven String fields: four pay figures, taxl, a uuid and a period, each with
 * a plain getter and setter. net is stored as set rather than computed from earnings, deductions
 * or the other figures, so the caller supplies every value and keeps them consistent.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_pay_occurBean implements Serializable {

    private String net;
    private String earnings;
    private String deductions;
    private String benefits;
    private String taxl;
    /**
     * Held as a String; nothing here checks that it is a well-formed UUID.
     */
    private String uuid;
    private String period;

    public Employee_pay_occurBean() {
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getDeductions() {
        return deductions;
    }

    public void setDeductions(String deductions) {
        this.deductions = deductions;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getTaxl() {
        return taxl;
    }

    public void setTaxl(String taxl) {
        this.taxl = taxl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
