/*
 * Holds one invoice of a contract with its amounts as eight text fields, offering only getters and
 * setters. No constructor is declared, so every field starts null. Each field is a String, so the
 * Serializable instance can be written out whole.
 */
package com.dorrafen.psa.activity.crm.contract;

import java.io.Serializable;

public class ContractInvoiceAdjustmentAmtModel implements Serializable {

    private String iddoc;
    private String cmcustname;
    /**
     * Dateinvc and duedate are plain text, so ordering or comparing them needs parsing by the
     * caller.
     */
    private String dateinvc;
    /**
     * Amt, adjustamt, receivablesamt and balanceamt are each stored separately. Balanceamt is not
     * derived from the others here, so a caller changing amt or adjustamt must also set balanceamt
     * if it should follow.
     */
    private String amt;
    private String adjustamt;
    private String duedate;
    private String receivablesamt;
    private String balanceamt;

    public String getIddoc() {
        return iddoc;
    }

    public String getCmcustname() {
        return cmcustname;
    }

    public String getDateinvc() {
        return dateinvc;
    }

    public String getAmt() {
        return amt;
    }

    public String getAdjustamt() {
        return adjustamt;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getReceivablesamt() {
        return receivablesamt;
    }

    public String getBalanceamt() {
        return balanceamt;
    }

    public void setIddoc(String iddoc) {
        this.iddoc = iddoc;
    }

    public void setCmcustname(String cmcustname) {
        this.cmcustname = cmcustname;
    }

    public void setDateinvc(String dateinvc) {
        this.dateinvc = dateinvc;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setAdjustamt(String adjustamt) {
        this.adjustamt = adjustamt;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setReceivablesamt(String receivablesamt) {
        this.receivablesamt = receivablesamt;
    }

    public void setBalanceamt(String balanceamt) {
        this.balanceamt = balanceamt;
    }
}
