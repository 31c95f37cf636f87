/*
 * Two-value summary kept as Strings with no conversion, so callers must parse total and undoworks
 * themselves and handle null while unset.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerModel {

    private String total;
    private String undoworks;

    public String getTotal() {
        return total;
    }

    public String getUndoworks() {
        return undoworks;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUndoworks(String undoworks) {
        this.undoworks = undoworks;
    }
}
