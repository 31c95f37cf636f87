/*
 * Holds one product offered for a quote as eight text fields plus a numeric position, a numeric
 * total and a sort key, with only getters and setters. No constructor is declared, so every String
 * starts null, position starts at 0 and totalsamount at 0.0 until their setters run. It implements
 * Serializable, and each field type it uses is serializable.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

public class SquoteProductBean implements Serializable {

    private String prodid;
    private String proddesc;
    private String price;
    private String uom;
    private String norm;
    private String number;
    private String minprice;
    private String unitcost;
    /**
     * A plain int defaulting to 0, so an unset position cannot be told apart from position 0.
     */
    private int position;
    /**
     * The only floating-point value here; unlike price it is a double, so it adds directly but
     * carries binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double totalsamount;
    /**
     * Stored as given; nothing in this class derives it from proddesc or any other field.
     */
    private String sortletters;

    public int getPosition() {
        return position;
    }

    public String getProddesc() {
        return proddesc;
    }

    public String getPrice() {
        return price;
    }

    public double getTotalsAmount() {
        return totalsamount;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getProdid() {
        return prodid;
    }

    public String getNorm() {
        return norm;
    }

    public String getUom() {
        return uom;
    }

    public String getNumber() {
        return number;
    }

    public String getMinprice() {
        return minprice;
    }

    public String getSortLetters() {
        return sortletters;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public void setProddesc(String proddesc) {
        this.proddesc = proddesc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaces the total outright; it is not recomputed from price or number.
     */
    public void setTotalsAmount(double totalsamount) {
        this.totalsamount = totalsamount;
    }

    public void setSortLetters(String sortletters) {
        this.sortletters = sortletters;
    }
}
