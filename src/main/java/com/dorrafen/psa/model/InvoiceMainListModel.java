package com.dorrafen.psa.model;

import java.io.Serializable;

public class InvoiceMainListModel implements Serializable {

    private int itemtype;

    public InvoiceMainListModel() {
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }
}
