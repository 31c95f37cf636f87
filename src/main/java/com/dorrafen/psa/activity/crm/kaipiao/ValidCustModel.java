/*
 * Plain holder of a customer record: ids and descriptions of the customer and its group, the sales
 * and contract manager values, currency and decimal count, each a String with a getter and a
 * setter.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

public class ValidCustModel {

    private String custid;
    private String custgrpid;
    private String desc;
    private String custgrpdesc;
    private String salemgr;
    private String contmgr;
    /**
     * Stored as received; nothing here checks it against any list of currencies.
     */
    private String currency;
    /**
     * The decimal count is held as text. A caller that needs an int, such as the one
     * InvoiceItemAdapter.setDecimal takes, must parse it and deal with non-numeric text.
     */
    private String decimal;

    public String getCustid() {
        return custid;
    }

    public String getCustgrpid() {
        return custgrpid;
    }

    public String getDesc() {
        return desc;
    }

    public String getCustgrpdesc() {
        return custgrpdesc;
    }

    public String getSalemgr() {
        return salemgr;
    }

    public String getContmgr() {
        return contmgr;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustgrpid(String custgrpid) {
        this.custgrpid = custgrpid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCustgrpdesc(String custgrpdesc) {
        this.custgrpdesc = custgrpdesc;
    }

    public void setSalemgr(String salemgr) {
        this.salemgr = salemgr;
    }

    public void setContmgr(String contmgr) {
        this.contmgr = contmgr;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }
}
