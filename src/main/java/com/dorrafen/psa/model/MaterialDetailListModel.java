package com.dorrafen.psa.model;

import java.io.Serializable;

public class MaterialDetailListModel implements Serializable {

    private String matcode;
    private String unitcost;
    private String uuid;
    private String useqty;
    private String useuser;
    private String requireddate;
    private String notes;
    private String amount;
    private String matdesc;
    private String uomdesc;
    private String mtrecqty;
    private String uom;
    private String percost;
    private String decimals;

    public MaterialDetailListModel() {
    }

    public String getMatcode() {
        return matcode;
    }

    public void setMatcode(String matcode) {
        this.matcode = matcode;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUseqty() {
        return useqty;
    }

    public void setUseqty(String useqty) {
        this.useqty = useqty;
    }

    public String getUseuser() {
        return useuser;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMatdesc() {
        return matdesc;
    }

    public void setMatdesc(String matdesc) {
        this.matdesc = matdesc;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getMtrecqty() {
        return mtrecqty;
    }

    public void setMtrecqty(String mtrecqty) {
        this.mtrecqty = mtrecqty;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getPercost() {
        return percost;
    }

    public void setPercost(String percost) {
        this.percost = percost;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }
}
