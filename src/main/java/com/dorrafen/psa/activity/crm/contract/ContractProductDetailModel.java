/*
 * Holds one product line of a contract as fifteen text fields, including org and real pairs of
 * unit, count and amount. There is no arithmetic between fields: realamt is not computed from
 * realunit and realcount, nor realcost from unitcost, so each must be set on its own. No
 * constructor is declared, so all fields start null until their setters run.
 */
package com.dorrafen.psa.activity.crm.contract;

public class ContractProductDetailModel {

    private String prodid;
    private String prodname;
    /**
     * The org and real fields are independent; setting realcount leaves orgcount as it was, so
     * each getter returns only the last value written to its own field.
     */
    private String orgunit;
    private String orgcount;
    private String orgamt;
    private String realunit;
    private String realcount;
    private String realamt;
    /**
     * Stored as supplied text; no range or format is enforced on this rate.
     */
    private String unasgnrate;
    private String number;
    private String norm;
    private String uuid;
    private String uom;
    private String unitcost;
    private String realcost;

    public String getUuid() {
        return uuid;
    }

    public String getProdid() {
        return prodid;
    }

    public String getProdname() {
        return prodname;
    }

    public String getUnasgnrate() {
        return unasgnrate;
    }

    public String getUom() {
        return uom;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getRealcost() {
        return realcost;
    }

    public String getRealamt() {
        return realamt;
    }

    public String getNumber() {
        return number;
    }

    public String getNorm() {
        return norm;
    }

    public String getRealunit() {
        return realunit;
    }

    public String getRealcount() {
        return realcount;
    }

    public String getOrgunit() {
        return orgunit;
    }

    public String getOrgcount() {
        return orgcount;
    }

    public String getOrgamt() {
        return orgamt;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    public void setOrgunit(String orgunit) {
        this.orgunit = orgunit;
    }

    public void setOrgcount(String orgcount) {
        this.orgcount = orgcount;
    }

    public void setOrgamt(String orgamt) {
        this.orgamt = orgamt;
    }

    public void setRealunit(String realunit) {
        this.realunit = realunit;
    }

    public void setRealcount(String realcount) {
        this.realcount = realcount;
    }

    /**
     * Overwrites realamt alone; realunit and realcount are not consulted or changed.
     */
    public void setRealamt(String realamt) {
        this.realamt = realamt;
    }

    public void setUnasgnrate(String unasgnrate) {
        this.unasgnrate = unasgnrate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    /**
     * Replaces realcost without touching unitcost or realcount, so a caller deriving it must
     * recompute it and set it here itself.
     */
    public void setRealcost(String realcost) {
        this.realcost = realcost;
    }
}
