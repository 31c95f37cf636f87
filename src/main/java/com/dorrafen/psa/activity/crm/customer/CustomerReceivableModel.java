/*
 * Set only through its constructor; the class has no getters or setters, so its four Strings
 * cannot be changed or read through this class.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerReceivableModel {
    private String custid;
    private String custname;
    private String dueamt;
    private String balamt;

    public CustomerReceivableModel(String custid, String custname, String dueamt, String balamt) {
        this.custid = custid;
        this.custname = custname;
        this.dueamt = dueamt;
        this.balamt = balamt;
    }
}
