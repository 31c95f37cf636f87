/*
 * Holds one customer row of the sales-chance customer picker, with its amounts and managers kept
 * as text and a selected flag for the picker. SalesChanceCustomerAdapter reads custname and
 * isSelected to draw each row, and its clearSelection sets every flag to false. Other values pass
 * through unchecked.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SalesChancePreviousCustomerBean {

    private String contactid;
    private String contactname;
    private String decimal;
    /**
     * Starts false and changes only through setSelected, so a fresh list shows no ticked row until
     * the caller sets one.
     */
    private boolean selected;
    private String custid;
    private String custname;
    private String currency;
    private String salemgr;
    private String contmgr;
    private String desc;
    private String preamount;
    private String info;

    /**
     * Takes eight values; contactid, contactname and decimal are not among them and stay null
     * until their setters run.
     */
    public SalesChancePreviousCustomerBean(String custid, String custname, String desc, String currency, String preamount, String salemgr, String contmgr, String info) {
        this.custid = custid;
        this.custname = custname;
        this.desc = desc;
        this.currency = currency;
        this.preamount = preamount;
        this.salemgr = salemgr;
        this.contmgr = contmgr;
        this.info = info;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getCustid() {
        return custid;
    }

    public String getCustname() {
        return custname;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSalemgr() {
        return salemgr;
    }

    public String getContmgr() {
        return contmgr;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returned as stored text, so a caller needing a number must parse it and handle null.
     */
    public String getPreamount() {
        return preamount;
    }

    public String getInfo() {
        return info;
    }

    public String getContactid() {
        return contactid;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    /**
     * Changes only this row; the list shows it only after the adapter redraws, and other rows keep
     * their flags.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSalemgr(String salemgr) {
        this.salemgr = salemgr;
    }

    public void setContmgr(String contmgr) {
        this.contmgr = contmgr;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPreamount(String preamount) {
        this.preamount = preamount;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
