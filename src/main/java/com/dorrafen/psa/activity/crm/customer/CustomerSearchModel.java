/*
 * Holds one customer search result and its selection state; Serializable, so it can go through
 * Java serialization. The two constructors fill different fields, so which getters return data
 * depends on how the instance was built.
 */
package com.dorrafen.psa.activity.crm.customer;

import java.io.Serializable;

public class CustomerSearchModel implements Serializable {

    /**
     * Starts false, so a new result is unselected until setSelected(true).
     */
    private boolean selected;
    private String name;
    private String customer;
    private String currency;
    private String decimal;
    private String customerentity;
    private String custid;
    private String custname;
    private String decimalpz;

    public CustomerSearchModel() {
    }

    /**
     * Sets custid, custname, currency and decimalpz only. Name, customer, decimal and
     * customerentity stay null, so getName and getDecimal return null after this constructor.
     */
    public CustomerSearchModel(String custid, String custname, String currency, String decimalpz) {
        this.custid = custid;
        this.custname = custname;
        this.currency = currency;
        this.decimalpz = decimalpz;
    }

    public String getName() {
        return name;
    }

    public String getCustomer() {
        return customer;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns decimal, not decimalpz; the two are separate fields.
     */
    public String getDecimal() {
        return decimal;
    }

    public String getCustomerentity() {
        return customerentity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setCustomerentity(String customerentity) {
        this.customerentity = customerentity;
    }
}
