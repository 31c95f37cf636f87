/*
 * Holds one contract of a customer: id, description, status, the contract, received and invoiced
 * amounts, currency, and start and end dates, all as strings passed through unchanged.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerBargainModel {

    private String contractid;
    private String contractdesc;
    private String status;
    /**
     * Amount fields hold text as received, so they must be parsed before any arithmetic, and an
     * unset one is null rather than zero.
     */
    private String agreementcash;
    private String moneyreceipt;
    /**
     * The start and end dates are raw strings; this class neither parses them nor checks that the
     * start comes first.
     */
    private String bdate;
    private String edate;
    private String invoicedamt;
    /**
     * The amounts carry no currency of their own; this field is the only record of which currency
     * they are in.
     */
    private String currency;

    public String getContractid() {
        return contractid;
    }

    public String getStatus() {
        return status;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getAgreementcash() {
        return agreementcash;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMoneyreceipt() {
        return moneyreceipt;
    }

    public String getInvoicedamt() {
        return invoicedamt;
    }

    public String getBdate() {
        return bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAgreementcash(String agreementcash) {
        this.agreementcash = agreementcash;
    }

    public void setMoneyreceipt(String moneyreceipt) {
        this.moneyreceipt = moneyreceipt;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setInvoicedamt(String invoicedamt) {
        this.invoicedamt = invoicedamt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
