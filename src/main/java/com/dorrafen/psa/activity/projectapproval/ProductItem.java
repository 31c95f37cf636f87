/*
 * Describes either a single item or a grouping, depending on which of the two constructors is
 * used. A single item has desc, unitCost, quantity and cost. A grouping has unit, startDate,
 * endDate, director and a list of detail items. Both forms share one class, so the fields of the
 * other form stay null until a setter fills them. Every value, including quantity and cost, is a
 * String kept without parsing or cross-checking.
 */
package com.dorrafen.psa.activity.projectapproval;

import java.io.Serializable;
import java.util.List;

public class ProductItem implements Serializable {

    private String desc;
    private String unitCost;
    private String quantity;
    /**
     * Stored independently of the other values. Nothing computes it from unitCost and quantity, so
     * "10", "3" and "25" would be kept as they are.
     */
    private String cost;
    private String unit;
    private String startDate;
    private String endDate;
    private String director;
    /**
     * Filled by neither constructor, and startDate does not update it. It stays null until
     * setSdateValue runs, and edateValue behaves the same way with endDate.
     */
    private String sdateValue;
    private String edateValue;
    /**
     * Items of the same class, so groups can nest. The constructor and setDetails keep the
     * caller's list reference, so the caller and this item share that list.
     */
    private List<ProductItem> details;

    public ProductItem(String desc, String unitCost, String quantity, String cost) {
        this.desc = desc;
        this.unitCost = unitCost;
        this.quantity = quantity;
        this.cost = cost;
    }

    public ProductItem(String unit, String startDate, String endDate, String director, List<ProductItem> details) {
        this.unit = unit;
        this.startDate = startDate;
        this.endDate = endDate;
        this.director = director;
        this.details = details;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(String unitCost) {
        this.unitCost = unitCost;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getSdateValue() {
        return sdateValue;
    }

    public void setSdateValue(String sdateValue) {
        this.sdateValue = sdateValue;
    }

    public String getEdateValue() {
        return edateValue;
    }

    public void setEdateValue(String edateValue) {
        this.edateValue = edateValue;
    }

    /**
     * Null on items built with the four-argument constructor, so check for null before iterating.
     */
    public List<ProductItem> getDetails() {
        return details;
    }

    public void setDetails(List<ProductItem> details) {
        this.details = details;
    }
}
