/*
 * Serializable bean describing one item entry (name, spec, classification, rate, quantity, unit
 * price, amount, tax amount and a uuid), all held as strings. It also implements MultiItemEntity
 * so a BaseRecyclerViewAdapterHelper list adapter can display it. Values are stored exactly as set
 * and no field is computed from another. Callers must therefore keep quantity, unitprice, amount
 * and taxamt consistent themselves.
 */
package com.dorrafen.psa.activity.crm.invoice.controller;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class InvoiceEticketProjModel implements Serializable, MultiItemEntity {
    
    /**
     * A fixed version id keeps previously serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8613348886539541538L;

    private String eporjid;
    
    private String select;
    
    private String name;
    
    private String spec;

    private String classificationdesc;
    
    private String classification;
    
    private String rate;
    
    private String rateid;
    
    /**
     * Numeric values are kept as two-decimal strings. A new item starts at quantity 1.00 with
     * every price and amount field at 0.00, while the remaining fields start as null.
     */
    private String quantity = "1.00";
    
    private String unitprice = "0.00";
    
    private String typedesc;
    
    private String uom;
    
    private String amount = "0.00";
    
    private String taxamt = "0.00";
    
    private String uuid;
    
    private String unitpriceNo = "0.00";
    
    private String amountNo = "0.00";

    public String getEporjid() {
        return eporjid;
    }

    public String getSelect() {
        return select;
    }

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public String getClassificationdesc() {
        return classificationdesc;
    }

    public String getClassification() {
        return classification;
    }

    public String getRate() {
        return rate;
    }

    public String getRateid() {
        return rateid;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public String getUom() {
        return uom;
    }

    public String getAmount() {
        return amount;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The underscored accessor names make the bean properties unitprice_no and amount_no rather
     * than the camelCase field names. The setters use the same naming, so both sides match.
     */
    public String getUnitprice_no() {
        return unitpriceNo;
    }

    public String getAmount_no() {
        return amountNo;
    }

    public void setEporjid(String e) {
        this.eporjid = e;
    }

    public void setSelect(String s) {
        this.select = s;
    }

    public void setName(String n) {
        this.name = n;
    }

    public void setSpec(String s) {
        this.spec = s;
    }

    public void setClassificationdesc(String c) {
        this.classificationdesc = c;
    }

    public void setClassification(String c) {
        this.classification = c;
    }

    public void setRate(String r) {
        this.rate = r;
    }

    public void setRateid(String r) {
        this.rateid = r;
    }

    public void setQuantity(String q) {
        this.quantity = q;
    }

    public void setUnitprice(String u) {
        this.unitprice = u;
    }

    public void setTypedesc(String t) {
        this.typedesc = t;
    }

    public void setUom(String u) {
        this.uom = u;
    }

    public void setAmount(String a) {
        this.amount = a;
    }

    public void setTaxamt(String t) {
        this.taxamt = t;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUnitprice_no(String u) {
        this.unitpriceNo = u;
    }

    public void setAmount_no(String a) {
        this.amountNo = a;
    }

    /**
     * Every instance reports item type 0, so a multi-type adapter maps all of these items to the
     * same layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }

}
