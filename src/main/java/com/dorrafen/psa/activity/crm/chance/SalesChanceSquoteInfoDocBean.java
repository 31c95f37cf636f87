/*
 * Holds one product line of a quote as fifteen text fields, with no arithmetic between them.
 * Discount, realprice and realcost are stored as given, not computed from orgprice, count or
 * unitcost. The fourteen-argument constructor fills every field except minprice, which stays null
 * until setMinprice is called. Every field is a String, so the Serializable instance can be
 * written out whole with nothing further needed.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

public class SalesChanceSquoteInfoDocBean implements Serializable {

    /**
     * The only field the constructor leaves out, so getMinprice returns null on a freshly built
     * instance.
     */
    private String minprice;
    private String uuid;
    private String discount;
    /**
     * Orgprice and realprice are separate values; changing one through its setter leaves the other
     * as it was.
     */
    private String orgprice;
    private String realcost;
    private String norm;
    private String proddesc;
    private String realunit;
    /**
     * Count is text, so a caller multiplying it by realprice must parse both itself and deal with
     * null or non-numeric values.
     */
    private String count;
    private String realprice;
    private String prodid;
    private String orgunit;
    private String number;
    private String uom;
    private String unitcost;

    /**
     * Fourteen String parameters matched by position, in an order unlike the field order. For
     * example, passing orgprice and realprice swapped compiles and stores each value in the
     * other's field.
     */
    public SalesChanceSquoteInfoDocBean(String uuid, String number, String proddesc, String orgunit, String realunit, String count, String uom, String orgprice, String realprice, String discount, String norm, String prodid, String unitcost, String realcost) {
        this.uuid = uuid;
        this.number = number;
        this.proddesc = proddesc;
        this.orgunit = orgunit;
        this.realunit = realunit;
        this.count = count;
        this.uom = uom;
        this.orgprice = orgprice;
        this.realprice = realprice;
        this.discount = discount;
        this.norm = norm;
        this.prodid = prodid;
        this.unitcost = unitcost;
        this.realcost = realcost;
    }

    public String getProdid() {
        return prodid;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getRealcost() {
        return realcost;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRealunit() {
        return realunit;
    }

    public String getCount() {
        return count;
    }

    public String getProddesc() {
        return proddesc;
    }

    public String getNorm() {
        return norm;
    }

    public String getDiscount() {
        return discount;
    }

    public String getOrgunit() {
        return orgunit;
    }

    public String getOrgprice() {
        return orgprice;
    }

    public String getNumber() {
        return number;
    }

    public String getUom() {
        return uom;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setOrgprice(String orgprice) {
        this.orgprice = orgprice;
    }

    public void setRealcost(String realcost) {
        this.realcost = realcost;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public void setProddesc(String proddesc) {
        this.proddesc = proddesc;
    }

    public void setRealunit(String realunit) {
        this.realunit = realunit;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Overwrites realprice only; discount and realcost keep their old values and must be set on
     * their own if they should follow.
     */
    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public void setOrgunit(String orgunit) {
        this.orgunit = orgunit;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    /**
     * Changes unitcost without recomputing realcost.
     */
    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }
}
