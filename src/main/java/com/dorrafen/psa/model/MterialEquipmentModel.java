/*
 * Holds one material or equipment line: code, description, unit of measure, costs, quantities,
 * dates, user, notes, category, currency and decimals as strings, plus an int list position and a
 * sort key. It can be built empty or with five catalogue values, and the remaining fields are
 * filled later through setters. Costs and quantities stay as text, so any arithmetic or formatting
 * has to parse them first.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MterialEquipmentModel implements Serializable {

    /**
     * The only primitive field. It starts at 0, not null, so an unset position cannot be told
     * apart from position 0.
     */
    private int position;
    private String remainqty;
    private String matdesc;
    private String matcode;
    private String sortLetters;
    /**
     * Capitalised field name. Code that maps fields by name sees Uom, while the getter and setter
     * expose the bean property uom.
     */
    private String Uom;
    /**
     * unitcost, percost and the quantity fields are strings with no parsing or rounding here, so
     * 1.50 and 1.5 remain different values.
     */
    private String unitcost;
    private String uomdesc;
    private String percost;
    private String uuid;
    private String reqdate;
    private String recqty;
    private String useuser;
    private String notes;
    private String catecode;
    private String currency;
    /**
     * Stored beside the cost fields but never applied to them in this class; the same goes for
     * currency.
     */
    private String decimals;
    private String useuuid;

    /**
     * Leaves position at 0 and every string field null.
     */
    public MterialEquipmentModel() {
    }

    /**
     * Fills only matcode, matdesc, Uom, unitcost and uomdesc; position stays 0 and every other
     * field stays null. The parameter order puts Uom before unitcost and uomdesc last, and
     * swapping two of these string arguments still compiles.
     */
    public MterialEquipmentModel(String matcode, String matdesc, String Uom, String unitcost, String uomdesc) {
        this.matcode = matcode;
        this.matdesc = matdesc;
        this.Uom = Uom;
        this.unitcost = unitcost;
        this.uomdesc = uomdesc;
    }

    public String getUom() {
        return Uom;
    }

    public void setUom(String Uom) {
        this.Uom = Uom;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRemainqty() {
        return remainqty;
    }

    public void setRemainqty(String remainqty) {
        this.remainqty = remainqty;
    }

    public String getMatdesc() {
        return matdesc;
    }

    public void setMatdesc(String matdesc) {
        this.matdesc = matdesc;
    }

    public String getMatcode() {
        return matcode;
    }

    public void setMatcode(String matcode) {
        this.matcode = matcode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * percost through decimals are declared setter first, with their getters further down; each
     * pair still reads and writes one field.
     */
    public void setPercost(String percost) {
        this.percost = percost;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setRecqty(String recqty) {
        this.recqty = recqty;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDecimals() {
        return decimals;
    }

    public String getPercost() {
        return percost;
    }

    public String getCatecode() {
        return catecode;
    }

    public String getUseuuid() {
        return useuuid;
    }

    public void setUseuuid(String useuuid) {
        this.useuuid = useuuid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getUseuser() {
        return useuser;
    }

    public String getNotes() {
        return notes;
    }
}
