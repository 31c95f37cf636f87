/*
 * Holds one row with renewalid, contractid, contractdesc, contracttypedesc, custid, custname,
 * price and currency, all kept as the Strings their setters received. Price is not parsed here, so
 * it stays text, and any sum or comparison needs the caller to convert it first. The class is not
 * Serializable.
 */
package com.dorrafen.psa.activity.conrenewal.model;

public class RenewalMainModel {

    private String renewalid;
    private String contractid;
    private String contractdesc;
    private String stutas;
    private String custid;
    private String custname;
    /**
     * Stored apart from currency. The two are set and read by independent calls, so code that
     * shows a price has to read both.
     */
    private String price;
    private String contracttypedesc;
    private String currency;

    public String getRenewalid() {
        return renewalid;
    }

    public String getContractid() {
        return contractid;
    }

    public String getCustid() {
        return custid;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getCustname() {
        return custname;
    }

    public String getContracttypedesc() {
        return contracttypedesc;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setRenewalid(String renewalid) {
        this.renewalid = renewalid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setStutas(String stutas) {
        this.stutas = stutas;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setContracttypedesc(String contracttypedesc) {
        this.contracttypedesc = contracttypedesc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
