/*
 * Holds one detail line of a procurement request as nineteen String fields with pass-through
 * accessors. The empty constructor leaves every field null. The eleven-argument constructor fills
 * the request, project, wbs, resource and cost fields, but leaves type, vendorcurr, matdesc,
 * taxamt, netamt, funnetamt, budgetamt and category null until their setters run.
 */
package com.dorrafen.psa.activity.procurement;

import java.io.Serializable;

public class ProcurementApproveDocDetailModel implements Serializable {

    private String wbsdesc;
    private String type;
    private String vendorcurr;
    private String projdesc;
    private String resource;
    private String uom;
    /**
     * unitcost and count are text. A caller computing a total, for example "12.50" times "4"
     * giving 50.00, must parse both values; BigDecimal keeps the cents exact where double may not.
     */
    private String unitcost;
    private String count;
    private String amount;
    private String notes;
    private String matdesc;
    /**
     * taxamt, netamt, funnetamt and budgetamt are independent strings, and none is computed from
     * another here. Setting netamt updates neither taxamt nor amount.
     */
    private String taxamt;
    private String netamt;
    private String funnetamt;
    private String budgetamt;
    private String category;
    private String reqid;
    private String proj;
    private String wbs;

    public ProcurementApproveDocDetailModel() {
    }

    /**
     * The argument order differs from the field order: reqid, proj, projdesc, wbs, wbsdesc, then
     * resource, uom, unitcost, count, amount, notes. Because all of them are Strings, a misplaced
     * argument compiles and lands in the wrong field.
     */
    public ProcurementApproveDocDetailModel(String reqid, String proj, String projdesc, String wbs, String wbsdesc, String resource, String uom, String unitcost, String count, String amount, String notes) {
        this.reqid = reqid;
        this.proj = proj;
        this.projdesc = projdesc;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.resource = resource;
        this.uom = uom;
        this.unitcost = unitcost;
        this.count = count;
        this.amount = amount;
        this.notes = notes;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMatdesc() {
        return matdesc;
    }

    public void setMatdesc(String matdesc) {
        this.matdesc = matdesc;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }

    public String getNetamt() {
        return netamt;
    }

    public void setNetamt(String netamt) {
        this.netamt = netamt;
    }

    public String getFunnetamt() {
        return funnetamt;
    }

    public void setFunnetamt(String funnetamt) {
        this.funnetamt = funnetamt;
    }

    public String getBudgetamt() {
        return budgetamt;
    }

    public void setBudgetamt(String budgetamt) {
        this.budgetamt = budgetamt;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

}
