/*
 * Holds one product line of a contract (description, price, unit of measure, position, sort
 * letters, product id and a numeric total) as a plain bean that is Serializable, so an instance
 * can be written out whole with Java serialization.
 */
package com.dorrafen.psa.activity.crm.contract;

import java.io.Serializable;

public class ContractProductModel implements Serializable {

    private String proddesc;
    private String price;
    private String uom;
    private String norm;
    /**
     * A primitive, so an unset position reads as 0 rather than null.
     */
    private int position;
    /**
     * Kept as a double, unlike price, which stays text, so an unset total reads 0.0 and arithmetic
     * needs no parsing.
     */
    private double totalsamount;
    private String sortletters;
    private String prodid;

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

    public String getSortLetters() {
        return sortletters;
    }

    public String getProdid() {
        return prodid;
    }

    public String getUom() {
        return uom;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTotalsAmount(double totalsamount) {
        this.totalsamount = totalsamount;
    }

    public void setSortLetters(String sortletters) {
        this.sortletters = sortletters;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }
}
