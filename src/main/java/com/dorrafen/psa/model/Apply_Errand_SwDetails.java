/*
 * Holds seven strings for one record (edate, toaddr, bdate, fraddr, uuid, notes, classify) behind
 * plain getters and setters. Nothing is parsed or validated, so any text, including null, is
 * stored as given.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Apply_Errand_SwDetails implements Serializable {

    /**
     * edate and bdate are independent strings; no code here checks their format or compares one
     * with the other.
     */
    private String edate;
    private String toaddr;
    private String bdate;
    private String fraddr;
    private String uuid;
    private String notes;
    private String classify;

    public Apply_Errand_SwDetails() {
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getFraddr() {
        return fraddr;
    }

    public void setFraddr(String fraddr) {
        this.fraddr = fraddr;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }
}
