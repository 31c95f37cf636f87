/*
 * One line of a cost list holding a name and code, quantity, rates, cost figures, text notes and a
 * flag string, all stored as the Strings set on them. No arithmetic happens here, so totalcost,
 * netcost and summarycost are not recomputed when qty or payrate change. Whoever fills the object
 * must keep those values consistent. Serializable so lines can pass between screens.
 */
package com.dorrafen.psa.activity.sxdpmestreq.model;

import java.io.Serializable;

public class SxdpmestreqTListModel implements Serializable {

    private String name;
    private String code;
    private String totalcost;
    private String qty;
    /**
     * A flag kept as text, not as a boolean. This class gives its values no meaning, so
     * comparisons must match exactly what the source supplies, and null means unset.
     */
    private String ishavelist;
    private String tuuid;
    /**
     * costtype and costtypekey are independent fields; setting one does not update the other.
     */
    private String costtype;
    private String uom;
    private String payrate;
    private String netcost;
    /**
     * comments and notes are two separate text fields that are never merged.
     */
    private String comments;
    private String notes;
    private String costtypekey;
    private String summarycost;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getIshavelist() {
        return ishavelist;
    }

    public void setIshavelist(String ishavelist) {
        this.ishavelist = ishavelist;
    }

    public String getTuuid() {
        return tuuid;
    }

    public void setTuuid(String tuuid) {
        this.tuuid = tuuid;
    }

    public String getCosttype() {
        return costtype;
    }

    public void setCosttype(String costtype) {
        this.costtype = costtype;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getPayrate() {
        return payrate;
    }

    public void setPayrate(String payrate) {
        this.payrate = payrate;
    }

    public String getNetcost() {
        return netcost;
    }

    public void setNetcost(String netcost) {
        this.netcost = netcost;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCosttypekey() {
        return costtypekey;
    }

    public void setCosttypekey(String costtypekey) {
        this.costtypekey = costtypekey;
    }

    public String getSummarycost() {
        return summarycost;
    }

    public void setSummarycost(String summarycost) {
        this.summarycost = summarycost;
    }
}
