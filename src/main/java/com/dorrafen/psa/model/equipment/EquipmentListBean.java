/*
 * Holds five Strings, status, reqid, eqpdesc, docdate and notes, each with a plain getter and
 * setter. All start null and are stored exactly as set: docdate is not parsed and status is not
 * checked.
 */
package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

/**
 * Unlike EquipmentListApproveBean, this class carries no selection flags and no view reference, so
 * a row built from it has no per-item selected state.
 */
public class EquipmentListBean implements Serializable {

    private String status;
    private String reqid;
    private String eqpdesc;
    private String docdate;
    private String notes;

    public EquipmentListBean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getEqpdesc() {
        return eqpdesc;
    }

    public void setEqpdesc(String eqpdesc) {
        this.eqpdesc = eqpdesc;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
