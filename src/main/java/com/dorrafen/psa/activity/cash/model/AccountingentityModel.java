/*
 * Serializable bean for one accountingentity entry. acid, acdesc, expaccount, uscicode,
 * isrelatecash and haspermissions are all Strings, with plain getters and setters that store
 * values unchanged.
 */
package com.dorrafen.psa.activity.cash.model;

import java.io.Serializable;

public class AccountingentityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * isrelatecash and haspermissions are text, not booleans, so callers compare string values.
     * Each field is null until its setter is called.
     */
    private String isrelatecash;
    private String acid;
    private String acdesc;
    private String expaccount;
    private String haspermissions;
    private String uscicode;

    public String getIsrelatecash() {
        return isrelatecash;
    }

    public void setIsrelatecash(String isrelatecash) {
        this.isrelatecash = isrelatecash;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getAcdesc() {
        return acdesc;
    }

    public void setAcdesc(String acdesc) {
        this.acdesc = acdesc;
    }

    public String getExpaccount() {
        return expaccount;
    }

    public void setExpaccount(String expaccount) {
        this.expaccount = expaccount;
    }

    public String getHaspermissions() {
        return haspermissions;
    }

    public void setHaspermissions(String haspermissions) {
        this.haspermissions = haspermissions;
    }

    public String getUscicode() {
        return uscicode;
    }

    public void setUscicode(String uscicode) {
        this.uscicode = uscicode;
    }
}
