/*
 * Carries one entry of a detail list as sixteen String fields, each with a getter and setter that
 * pass the value through unchanged. Amounts, rates and the netpoc, lastpoc and nextpoc values are
 * all kept as text, so no rounding or formatting happens here and any arithmetic needs the caller
 * to parse them first. A new instance has every field null until its setter is called.
 */
package com.dorrafen.psa.activity.pmrecon.model;

import java.io.Serializable;

public class PmreconDetailFListModel implements Serializable {

    private String productid;
    /**
     * netpoc, lastpoc and nextpoc are three independent strings. Nothing here relates them or
     * checks that they agree, so any consistency between them is up to whoever fills the object.
     */
    private String netpoc;
    private String taxactamt;
    private String producttype;
    private String norm;
    private String comments;
    private String pmamt;
    /**
     * lasttaxactamt and lastactamt are held apart from taxactamt and actamt, so changing one of
     * these values never updates the matching one.
     */
    private String lasttaxactamt;
    private String lastactamt;
    private String lastpoc;
    private String nextpoc;
    private String bactamt;
    private String adjamt;
    /**
     * rate is raw text, so parsing it needs a guard first. For example, new BigDecimal(getRate())
     * throws NullPointerException when the field was never set and NumberFormatException for an
     * empty string.
     */
    private String rate;
    private String actamt;
    /**
     * note and comments are two separate fields. Setting one leaves the other untouched.
     */
    private String note;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getNetpoc() {
        return netpoc;
    }

    public void setNetpoc(String netpoc) {
        this.netpoc = netpoc;
    }

    public String getTaxactamt() {
        return taxactamt;
    }

    public void setTaxactamt(String taxactamt) {
        this.taxactamt = taxactamt;
    }

    public String getProducttype() {
        return producttype;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPmamt() {
        return pmamt;
    }

    public void setPmamt(String pmamt) {
        this.pmamt = pmamt;
    }

    public String getLasttaxactamt() {
        return lasttaxactamt;
    }

    public void setLasttaxactamt(String lasttaxactamt) {
        this.lasttaxactamt = lasttaxactamt;
    }

    public String getLastactamt() {
        return lastactamt;
    }

    public void setLastactamt(String lastactamt) {
        this.lastactamt = lastactamt;
    }

    public String getLastpoc() {
        return lastpoc;
    }

    public void setLastpoc(String lastpoc) {
        this.lastpoc = lastpoc;
    }

    public String getNextpoc() {
        return nextpoc;
    }

    public void setNextpoc(String nextpoc) {
        this.nextpoc = nextpoc;
    }

    public String getBactamt() {
        return bactamt;
    }

    public void setBactamt(String bactamt) {
        this.bactamt = bactamt;
    }

    public String getAdjamt() {
        return adjamt;
    }

    public void setAdjamt(String adjamt) {
        this.adjamt = adjamt;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getActamt() {
        return actamt;
    }

    public void setActamt(String actamt) {
        this.actamt = actamt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
