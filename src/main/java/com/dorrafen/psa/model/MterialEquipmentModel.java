package com.dorrafen.psa.model;

import java.io.Serializable;

public class MterialEquipmentModel implements Serializable {

    private int position;
    private String remainqty;
    private String matdesc;
    private String matcode;
    private String sortLetters;
    private String Uom;
    private String unitcost;
    private String uomdesc;

    public MterialEquipmentModel() {
    }

    public MterialEquipmentModel(String matcode, String matdesc, String Uom, String unitcost, String uomdesc) {
        this.matcode = matcode;
        this.matdesc = matdesc;
        this.Uom = Uom;
        this.unitcost = unitcost;
        this.uomdesc = uomdesc;
    }

    public String getUom() {
        return Uom;
    }

    public void setUom(String Uom) {
        this.Uom = Uom;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRemainqty() {
        return remainqty;
    }

    public void setRemainqty(String remainqty) {
        this.remainqty = remainqty;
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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
