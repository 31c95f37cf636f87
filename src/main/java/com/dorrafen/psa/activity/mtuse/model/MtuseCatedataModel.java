/*
 * Serializable row for one material item: catecode and catedesc, matid, matcode and matdesc, uom
 * and uomdesc, useqty, stockqty and pendingqty, proj and projdesc, wbs and wbsdesc, locid and
 * locdesc, uuid, notes, brand, model and spec, plus a changed flag. Every field except changed is
 * a string stored exactly as given. Code and description pairs are independent fields, so setting
 * one never updates its partner. Quantities are text, so any arithmetic or comparison needs the
 * caller to parse them first, and parsing a null or empty value fails.
 */
package com.dorrafen.psa.activity.mtuse.model;

import java.io.Serializable;

public class MtuseCatedataModel implements Serializable {

    /**
     * changed starts false, and only setChanged alters it; nothing here sets it when other fields
     * change.
     */
    private boolean changed;
    private String catedesc;
    /**
     * The unit code and uomdesc are kept separately; neither is derived from the other.
     */
    private String uom;
    /**
     * useqty is text, not a number, and is not checked for format or range.
     */
    private String useqty;
    private String wbs;
    private String wbsdesc;
    private String matid;
    private String matdesc;
    private String matcode;
    private String uomdesc;
    private String proj;
    /**
     * uuid is a plain string and is not generated here.
     */
    private String uuid;
    private String projdesc;
    private String locid;
    private String locdesc;
    private String notes;
    /**
     * stockqty and pendingqty are strings as well, so comparing them with useqty means parsing all
     * three.
     */
    private String stockqty;
    private String pendingqty;
    private String brand;
    /**
     * model is a text field of the item, returned as set.
     */
    private String model;
    private String spec;
    private String catecode;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUseqty() {
        return useqty;
    }

    public void setUseqty(String useqty) {
        this.useqty = useqty;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getMatid() {
        return matid;
    }

    public void setMatid(String matid) {
        this.matid = matid;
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

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getLocid() {
        return locid;
    }

    public void setLocid(String locid) {
        this.locid = locid;
    }

    public String getLocdesc() {
        return locdesc;
    }

    public void setLocdesc(String locdesc) {
        this.locdesc = locdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStockqty() {
        return stockqty;
    }

    public void setStockqty(String stockqty) {
        this.stockqty = stockqty;
    }

    public String getPendingqty() {
        return pendingqty;
    }

    public void setPendingqty(String pendingqty) {
        this.pendingqty = pendingqty;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

}
