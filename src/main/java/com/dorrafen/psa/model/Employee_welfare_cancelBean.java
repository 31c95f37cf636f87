/*
 * Serializable bean of six String fields: a type, a pay amount, a date, bank and bankacc, and a
 * document id. Each has a plain getter and setter, and values are stored as given, with no parsing
 * or validation.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_welfare_cancelBean implements Serializable {

    private String type;
    private String payamt;
    private String date;
    /**
     * bank and bankacc are independent Strings, and nothing ties one to the other.
     */
    private String bank;
    private String bankacc;
    private String docid;

    public Employee_welfare_cancelBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
