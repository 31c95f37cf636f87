/*
 * Holds one list row as seven independent values, an int itemType plus six Strings. Nothing links
 * the fields or checks them, so callers decide which combination makes a valid row.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojaMainListModel implements Serializable {

    /**
     * A primitive int, so an unset itemType reads as 0 rather than null, and any caller that
     * branches on it should treat 0 as a real value.
     */
    private int itemType;
    private String prjtempname;
    /**
     * Kept as raw text; no parsing or format check happens here.
     */
    private String date;
    private String customer;
    private String prjname;
    private String status;
    private String docid;

    public SetprojaMainListModel() {
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPrjtempname() {
        return prjtempname;
    }

    public void setPrjtempname(String prjtempname) {
        this.prjtempname = prjtempname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getPrjname() {
        return prjname;
    }

    public void setPrjname(String prjname) {
        this.prjname = prjname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
