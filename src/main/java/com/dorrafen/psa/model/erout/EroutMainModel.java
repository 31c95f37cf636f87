/*
 * Holds one request record as six string fields behind a no-argument constructor and plain getters
 * and setters. No value is checked, trimmed or converted, so each getter returns exactly what was
 * last set, or null before any set.
 */
package com.dorrafen.psa.model.erout;

import java.io.Serializable;

public class EroutMainModel implements Serializable {

    private String reqid;
    private String status;
    private String docid;
    private String notes;
    /**
     * Kept as text, so date order or date arithmetic needs parsing first.
     */
    private String reqdate;
    private String type;

    public EroutMainModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
