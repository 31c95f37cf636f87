/*
 * Holds seven text fields, each filled through its own setter and read back unchanged with no
 * parsing or checks, so startdate and the number-like fields keep whatever format the caller
 * supplies.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class InquirycustcardModel implements Serializable {

    /**
     * Stored as a String, not a date type: nothing here validates or converts it, and it stays
     * null until setStartdate is called.
     */
    private String startdate;
    private String bank;
    private String account;
    private String phone;
    private String address;
    /**
     * taxno, like the other fields, is kept as text, so leading zeros survive.
     */
    private String contname;
    private String taxno;

    public InquirycustcardModel() {
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContname() {
        return contname;
    }

    public void setContname(String contname) {
        this.contname = contname;
    }

    public String getTaxno() {
        return taxno;
    }

    public void setTaxno(String taxno) {
        this.taxno = taxno;
    }
}
