/*
 * Serializable pair of bkcode and bkdesc strings with plain getters and setters. Both stay null
 * until set, and nothing checks that the code and description belong together.
 */
package com.dorrafen.psa.activity.cash.model;

import java.io.Serializable;

public class ErrepayreqBankModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String bkcode;
    private String bkdesc;

    public String getBkcode() {
        return bkcode;
    }

    public void setBkcode(String bkcode) {
        this.bkcode = bkcode;
    }

    public String getBkdesc() {
        return bkdesc;
    }

    public void setBkdesc(String bkdesc) {
        this.bkdesc = bkdesc;
    }
}
