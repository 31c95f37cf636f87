/*
 * Serializable bean holding two String settings, editable and checkconprice. They are filled
 * either by the two-argument constructor or by the no-argument constructor plus setters, and the
 * getters return them exactly as stored, with no parsing or defaults.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 * The login reply's "contract" settings.
 */
public class ContractLicense implements Serializable {

    private String editable;
    private String checkconprice;

    public ContractLicense() {
    }

    public ContractLicense(String editable, String checkconprice) {
        this.editable = editable;
        this.checkconprice = checkconprice;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getCheckconprice() {
        return checkconprice;
    }

    public void setCheckconprice(String checkconprice) {
        this.checkconprice = checkconprice;
    }
}
