/*
 * Serializable data holder for one row: seven String properties and a boolean selected flag, each
 * with a plain getter and setter that store and return the value as given, with no parsing,
 * checking or defaults beyond null and false.
 */
package com.dorrafen.psa.activity.expenses.model;

import java.io.Serializable;

public class RelatecashModel implements Serializable {

    /**
     * A fixed version number; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String reqid;
    /**
     * Amount and balance are kept as text, so any arithmetic needs the caller to parse them first.
     */
    private String amount;
    private String desc;
    private String date;
    private String currency;
    private String balance;
    private boolean selected;
    private String isrelatecash;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIsrelatecash() {
        return isrelatecash;
    }

    public void setIsrelatecash(String isrelatecash) {
        this.isrelatecash = isrelatecash;
    }
}
