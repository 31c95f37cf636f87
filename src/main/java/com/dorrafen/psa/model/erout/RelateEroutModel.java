/*
 * Holds one related-row record: eight string fields and a selected flag, each reached through a
 * plain getter and setter with no checking or conversion. The flag starts false for a new instance
 * and changes only through setSelected.
 */
package com.dorrafen.psa.model.erout;

import java.io.Serializable;

public class RelateEroutModel implements Serializable {

    private String notes;
    /**
     * bdate and edate are independent; nothing here checks that one comes before the other.
     */
    private String bdate;
    private String edate;
    private String proj;
    private String reqid;
    /**
     * Stored as text, so totals or comparisons need parsing first; an empty or null value reaches
     * callers unchanged.
     */
    private String estimateexptotal;
    private boolean selected;
    private String wbs;
    private String projdesc;

    public RelateEroutModel() {
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getEstimateexptotal() {
        return estimateexptotal;
    }

    public void setEstimateexptotal(String estimateexptotal) {
        this.estimateexptotal = estimateexptotal;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    /**
     * Returns the same field as getSelected, so code using either accessor convention sees one
     * value.
     */
    public boolean isSelected() {
        return selected;
    }
}
