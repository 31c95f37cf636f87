/*
 * Holds one line of a record: matcode and matdesc, uom and uomdesc, quantities, costs, reqdate,
 * notes, and uuid, useuuid and useuser. All thirteen fields are strings with plain accessors, so
 * quantities and costs arrive unparsed and nothing here derives one from another.
 */
package com.dorrafen.psa.model.matrec;

import java.io.Serializable;

public class MatrecappsDetailModel implements Serializable {

    private String uuid;
    /**
     * recqty and remainqty are separate strings; setting recqty does not update remainqty, so a
     * caller that changes one must set the other itself.
     */
    private String recqty;
    private String reqdate;
    private String notes;
    private String useuuid;
    private String matdesc;
    private String useuser;
    /**
     * uomdesc is not looked up from uom; the two are stored independently.
     */
    private String uomdesc;
    private String matcode;
    private String uom;
    /**
     * unitcost and percost are text, not numbers; any product with recqty must be parsed and
     * computed by the caller.
     */
    private String unitcost;
    private String percost;
    private String remainqty;

    public MatrecappsDetailModel() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRecqty() {
        return recqty;
    }

    public void setRecqty(String recqty) {
        this.recqty = recqty;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUseuuid() {
        return useuuid;
    }

    public void setUseuuid(String useuuid) {
        this.useuuid = useuuid;
    }

    public String getMatdesc() {
        return matdesc;
    }

    public void setMatdesc(String matdesc) {
        this.matdesc = matdesc;
    }

    public String getUseuser() {
        return useuser;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getMatcode() {
        return matcode;
    }

    public void setMatcode(String matcode) {
        this.matcode = matcode;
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

    public String getPercost() {
        return percost;
    }

    public void setPercost(String percost) {
        this.percost = percost;
    }

    public String getRemainqty() {
        return remainqty;
    }

    public void setRemainqty(String remainqty) {
        this.remainqty = remainqty;
    }
}
