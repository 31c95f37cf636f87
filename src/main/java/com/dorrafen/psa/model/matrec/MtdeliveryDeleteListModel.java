/*
 * Holds one line as ten strings: uuid, useuuid, reqdate, matcode, recqty, uom, notes, useuser,
 * unitcost and percost, each with a plain getter and setter. Nothing is parsed or checked, so
 * quantities and costs stay text.
 */
package com.dorrafen.psa.model.matrec;

import java.io.Serializable;

public class MtdeliveryDeleteListModel implements Serializable {

    /**
     * uuid and useuuid are separate values; setting one never changes the other.
     */
    private String uuid;
    private String useuuid;
    private String reqdate;
    private String matcode;
    /**
     * recqty, unitcost and percost are text; any sum or product must parse them, and a null or
     * empty value reaches the caller unchanged.
     */
    private String recqty;
    /**
     * uom is kept as given; no description is looked up here.
     */
    private String uom;
    private String notes;
    private String useuser;
    private String unitcost;
    private String percost;

    public MtdeliveryDeleteListModel() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUseuuid() {
        return useuuid;
    }

    public void setUseuuid(String useuuid) {
        this.useuuid = useuuid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getMatcode() {
        return matcode;
    }

    public void setMatcode(String matcode) {
        this.matcode = matcode;
    }

    public String getRecqty() {
        return recqty;
    }

    public void setRecqty(String recqty) {
        this.recqty = recqty;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUseuser() {
        return useuser;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getPercost() {
        return percost;
    }

    public void setPercost(String percost) {
        this.percost = percost;
    }
}
