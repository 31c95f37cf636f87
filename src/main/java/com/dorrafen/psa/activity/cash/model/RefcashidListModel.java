/*
 * Holds one row of a list keyed by refcashid, with balance, currency, bkcode, bkdesc, refcashdesc
 * and reqdate. Each value is stored and returned as the exact String a setter received. Nothing is
 * parsed or validated here, so balance stays text and any caller that needs a number must convert
 * it.
 */
package com.dorrafen.psa.activity.cash.model;

import java.io.Serializable;

public class RefcashidListModel implements Serializable {

    /**
     * The fixed serialVersionUID keeps instances serialized earlier readable after fields are
     * added or removed; a newly added field comes back null.
     */
    private static final long serialVersionUID = 1L;
    private String balance;
    private String bkcode;
    private String bkdesc;
    private String currency;
    private String refcashdesc;
    private String refcashid;
    private String reqdate;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBkcode() {
        return bkcode;
    }

    public void setBkcode(String bkcode) {
        this.bkcode = bkcode;
    }

    public String getBkdesc() {
        return bkdesc;
    }

    public void setBkdesc(String bkdesc) {
        this.bkdesc = bkdesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRefcashdesc() {
        return refcashdesc;
    }

    public void setRefcashdesc(String refcashdesc) {
        this.refcashdesc = refcashdesc;
    }

    public String getRefcashid() {
        return refcashid;
    }

    public void setRefcashid(String refcashid) {
        this.refcashid = refcashid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }
}
