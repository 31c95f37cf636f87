package com.dorrafen.psa.activity.crm.contract;

import java.io.Serializable;

public class ContractInvoiceAdjustmentAmtModel implements Serializable {

    private String iddoc;
    private String cmcustname;
    private String dateinvc;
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
}
