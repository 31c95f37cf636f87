/*
 * Serializable pair of Strings, currency and currdec, set only through setters after the
 * no-argument constructor; nothing converts or checks them, so both are null until set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Currency implements Serializable {

    private String currency;
    private String currdec;

    public Currency() {
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }
}
