/*
 * Holds one invoice list row: an int itemtype with a getter and a setter, and three strings that
 * have only getters.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class InvoiceMainListModel implements Serializable {

    private int itemtype;
    /**
     * No method assigns these three, so they keep what deserialization or reflection gives them or
     * stay null.
     */
    private String reqid;
    private String custom;
    private String pid;

    public InvoiceMainListModel() {
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public String getReqid() {
        return reqid;
    }

    public String getCustom() {
        return custom;
    }

    public String getPid() {
        return pid;
    }
}
