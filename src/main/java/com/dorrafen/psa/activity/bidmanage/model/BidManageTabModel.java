/*
 * Holds one tab entry as a code, a label and a count, all strings set and read through plain
 * accessors. The count is text, so any arithmetic on it needs a parse that handles null or
 * non-numeric values.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidManageTabModel implements Serializable {

    private static final long serialVersionUID = 4022357909997361040L;
    private String tabcode;
    private String tabdesc;
    private String tabnums;

    public String getTabcode() {
        return tabcode;
    }

    public String getTabdesc() {
        return tabdesc;
    }

    public String getTabnums() {
        return tabnums;
    }

    public void setTabcode(String tabcode) {
        this.tabcode = tabcode;
    }

    public void setTabdesc(String tabdesc) {
        this.tabdesc = tabdesc;
    }

    public void setTabnums(String tabnums) {
        this.tabnums = tabnums;
    }
}
