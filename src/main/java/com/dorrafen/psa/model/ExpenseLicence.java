/*
 * Serializable bean of six String settings with a plain getter and setter each; none is parsed, so
 * each keeps whatever text was set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 * The login reply's "expense" settings.
 */
public class ExpenseLicence implements Serializable {

    /**
     * Held as text, so any test of its value is left to the caller, which must also handle null.
     */
    private String swreimable;
    private String optfld;
    private String notesreq;
    private String swunitcost;
    private String swquantity;
    private String expaccount;

    public ExpenseLicence() {
    }

    /**
     * Sets only swreimable, optfld and notesreq; swunitcost, swquantity and expaccount stay null
     * until their setters are called.
     */
    public ExpenseLicence(String swreimable, String optfld, String notesreq) {
        this.swreimable = swreimable;
        this.optfld = optfld;
        this.notesreq = notesreq;
    }

    public String getSwreimable() {
        return swreimable;
    }

    public void setSwreimable(String swreimable) {
        this.swreimable = swreimable;
    }

    public String getOptfld() {
        return optfld;
    }

    public void setOptfld(String optfld) {
        this.optfld = optfld;
    }

    public String getNotesreq() {
        return notesreq;
    }

    public void setNotesreq(String notesreq) {
        this.notesreq = notesreq;
    }

    public String getSwunitcost() {
        return swunitcost;
    }

    public void setSwunitcost(String swunitcost) {
        this.swunitcost = swunitcost;
    }

    public String getSwquantity() {
        return swquantity;
    }

    public void setSwquantity(String swquantity) {
        this.swquantity = swquantity;
    }

    public String getExpaccount() {
        return expaccount;
    }

    public void setExpaccount(String expaccount) {
        this.expaccount = expaccount;
    }
}
