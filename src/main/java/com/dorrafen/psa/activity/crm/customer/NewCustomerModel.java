/*
 * Takes four Strings in its constructor, but only custom can be read or changed afterwards; the
 * other three have no accessors here.
 */
package com.dorrafen.psa.activity.crm.customer;

public class NewCustomerModel {

    private String custom;
    private String currency;
    private String salemgr;
    private String contmgr;

    public NewCustomerModel(String custom, String currency, String salemgr, String contmgr) {
        this.custom = custom;
        this.currency = currency;
        this.salemgr = salemgr;
        this.contmgr = contmgr;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
