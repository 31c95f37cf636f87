package com.dorrafen.psa.activity.crm.customer;

public class CustomerBalanceModel {

    /**
     * Holds a customer's due and balance amounts with the customer's id and names, all as strings.
     */
    private String custname;
    /**
     * Amounts are text, so any sum or comparison has to parse them first, and an unset amount is
     * null, not zero.
     */
    private String dueamt;
    private String balamt;
    private String customerid;
    /**
     * A separate field from custname; each getter returns only its own field, so both can hold
     * different values.
     */
    private String customername;

    public String getCustName() {
        return custname;
    }

    public String getDueAmt() {
        return dueamt;
    }

    public String getBalAmt() {
        return balamt;
    }

    public String getCustomerId() {
        return customerid;
    }

    public String getCustomerName() {
        return customername;
    }

    public void setCustName(String custname) {
        this.custname = custname;
    }

    public void setDueAmt(String dueamt) {
        this.dueamt = dueamt;
    }

    public void setBalAmt(String balamt) {
        this.balamt = balamt;
    }

    public void setCustomerId(String customerid) {
        this.customerid = customerid;
    }

    public void setCustomerName(String customername) {
        this.customername = customername;
    }
}
