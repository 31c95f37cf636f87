/*
 * Serializable holder of a company's invoicing details: alias, tax number, phone, bank, account,
 * address and a general-payer value, each a plain String with a getter and a setter. Being
 * Serializable, it can travel in a Bundle or an Intent extra, because every field is a String.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import java.io.Serializable;

public class K_Model_InvCompInfo implements Serializable {

    private String alias;
    private String taxno;
    private String phone;
    private String bank;
    private String account;
    private String address;
    /**
     * Kept as text like the other fields; nothing here parses or validates it.
     */
    private String generalpayers;

    public String getTaxno() {
        return taxno;
    }

    public String getAlias() {
        return alias;
    }

    public String getBank() {
        return bank;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getGeneralpayers() {
        return generalpayers;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTaxno(String taxno) {
        this.taxno = taxno;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGeneralpayers(String generalpayers) {
        this.generalpayers = generalpayers;
    }
}
