package com.dorrafen.psa.activity.crm.customer;

public class CustomerBalanceModel {

    private String custname;
    private String dueamt;
    private String balamt;
    private String customerid;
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
}
