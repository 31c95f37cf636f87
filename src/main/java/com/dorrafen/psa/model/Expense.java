/*
 * Serializable bean of seven String fields describing one type: its type code and description,
 * swtax, unitCost, open, currency and currdec. It can be built empty and filled by setters or
 * built in one call, and every value is stored and returned as text without checks.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Expense implements Serializable {


    private String type;
    private String typeDesc;
    private String swtax;
    private String unitCost;
    private String open;
    private String currency;
    private String currdec;

    public Expense() {
    }

    /**
     * All seven parameters are Strings, so the compiler cannot catch swapped arguments; pass them
     * in exactly this order: type, typeDesc, swtax, unitCost, open, currency, currdec.
     */
    public Expense(String type, String typeDesc, String swtax, String unitCost, String open, String currency, String currdec) {
        this.type = type;
        this.typeDesc = typeDesc;
        this.swtax = swtax;
        this.unitCost = unitCost;
        this.open = open;
        this.currency = currency;
        this.currdec = currdec;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getSwtax() {
        return swtax;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public String getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(String unitCost) {
        this.unitCost = unitCost;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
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
