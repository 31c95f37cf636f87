/*
 * Holds one material line as twelve strings, each with a getter and a setter that store and return
 * the value unchanged.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MaterialDeleteListModel implements Serializable {

    /**
     * uuid is whatever identifier the caller supplies; the class never generates one.
     */
    private String uuid;
    /**
     * Quantities, costs and amount are all text, so no arithmetic or rounding happens here; amount
     * is stored as given, not computed, so setting useqty "2" and unitcost "3.5" leaves amount
     * unchanged.
     */
    private String useqty;
    private String unitcost;
    /**
     * requireddate is a plain string with no format check; null until set.
     */
    private String requireddate;
    private String matcode;
    /**
     * uom is a code string; this class keeps no description for it.
     */
    private String uom;
    private String notes;
    private String paidqty;
    private String useuser;
    /**
     * percost is held separately from unitcost; no method relates the two.
     */
    private String percost;
    private String catecode;
    private String amount;

    public MaterialDeleteListModel() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUseqty() {
        return useqty;
    }

    public void setUseqty(String useqty) {
        this.useqty = useqty;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getMatcode() {
        return matcode;
    }

    public void setMatcode(String matcode) {
        this.matcode = matcode;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPaidqty() {
        return paidqty;
    }

    public void setPaidqty(String paidqty) {
        this.paidqty = paidqty;
    }

    public String getUseuser() {
        return useuser;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public String getPercost() {
        return percost;
    }

    public void setPercost(String percost) {
        this.percost = percost;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
